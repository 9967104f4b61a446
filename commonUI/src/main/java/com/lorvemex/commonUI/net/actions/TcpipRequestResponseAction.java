/*
 * Carries out the request step of RequestResponseAction over a TCP/IP connection through
 * TcpipRequestResponse, passing the address and SSL flag straight through. A main method runs the
 * action once against a local test address as a standalone check.
 */
package com.lorvemex.commonUI.net.actions;

import com.lorvemex.commonUI.net.TcpipRequestResponse;
import com.lorvemex.core.application.process.ApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.communications.DataLinkException;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.UIProcessException;

/**
 * This action sends a block of string data to an address and waits for a
 * response
 */
@Inputs({ @Input(name = "lorvemex.coreUI.XML", type = String.class, required = true),
		@Input(name = RequestResponseAction.ADDRESS_DATA_NAME, type = String.class, required = true),
		@Input(name = "lorvemex.coreUI.TimeoutSecs", type = Integer.class),
		@Input(name = RequestResponseAction.USE_SSL_DATA_NAME, type = Boolean.class) })
@Outputs({ @Output(name = "lorvemex.coreUI.XML", type = String.class) })
@Outcomes({ "Success" })
public class TcpipRequestResponseAction extends RequestResponseAction implements IUIAction {

	private static final long serialVersionUID = 1L;

	private static final Logger logger = Logger.getLogger(TcpipRequestResponseAction.class.getName());

	@Override
	protected String executeRequest(int timeoutSecs, String address, String request, boolean useSSL)
			throws UIProcessException {

		logger.log(300, "Send Request  to   '" + address + "': " + request);

		String response;
		try {
			// The timeout input is in seconds and TcpipRequestResponse takes milliseconds, so 10
			// becomes 10000. Unlike the HTTP action, the address is not given a scheme, and useSSL
			// is handed to the library rather than choosing one.
			TcpipRequestResponse requestResponse = new TcpipRequestResponse(timeoutSecs * 1000);
			response = requestResponse.doRequestResponse(address, request, useSSL);
		} catch (DataLinkException dle) {
			throw new UIProcessException(dle, "ErrorRunningAction",
					"Error sending request to '" + address + "', " + dle.getMessage());
		}

		logger.log(300, "Recd Response from '" + address + "': " + response);

		return response;

	}

	// Builds input data by hand with the request text, address localhost:9091, SSL off and a 10
	// second timeout, runs execute, then prints the outcome name and the XML output. Any
	// exception, including a failed connection, is logged and its stack trace printed instead of
	// propagating.
	public static void main(String[] args) {

		try {
			TcpipRequestResponseAction action = new TcpipRequestResponseAction();

			IApplicationProcessData inputData = new ApplicationProcessData();
			IApplicationProcessData outputData = new ApplicationProcessData();
			IApplicationProcessOutcome outcome = null;

			inputData.put("lorvemex.coreUI.XML", "Test Request");
			inputData.put(RequestResponseAction.ADDRESS_DATA_NAME, "localhost:9091");
			inputData.put(RequestResponseAction.USE_SSL_DATA_NAME, false);
			inputData.put("lorvemex.coreUI.TimeoutSecs", 10);

			outcome = action.execute(inputData, outputData);

			if (outcome != null) {
				System.out.println("Outcome: " + outcome.getName());
			}

			System.out.println("Response: " + outputData.get("lorvemex.coreUI.XML"));

		} catch (Exception e) {
			logger.log(1000, "Error executing request", e);
			e.printStackTrace();
		}

	}
}
