/*
 * Sends the request string over HTTP or HTTPS as the concrete request step of
 * RequestResponseAction, whose execute supplies the timeout, address, request text and SSL flag
 * and stores the returned response. A scheme is added to a bare address, the call is made with a
 * timeout in milliseconds, and both library and I/O failures become a UIProcessException carrying
 * the address and the cause's message.
 */
package com.lorvemex.commonUI.net.actions;

import com.lorvemex.core.net.HttpRequestResponse;
import com.lorvemex.core.net.HttpRequestResponseException;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.io.IOException;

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
public class HttpRequestResponseAction extends RequestResponseAction implements IUIAction {

	private static final long serialVersionUID = 1L;

	private static final Logger logger = Logger.getLogger(HttpRequestResponseAction.class.getName());

	@Override
	protected String executeRequest(int timeoutSecs, String address, String request, boolean useSSL)
			throws UIProcessException {

		logger.log(300, "Send Request  to   '" + address + "': " + request);

		String response;
		try {
			// The library takes milliseconds, so the default of 30 seconds becomes 30000.
			HttpRequestResponse requestResponse = new HttpRequestResponse(timeoutSecs * 1000);
			// Add a scheme when the address has none
			if (!address.contains("://")) {
				if (useSSL) {
					address = "https://" + address;
				} else {
					address = "http://" + address;
				}
			}
			response = requestResponse.doRequestResponse(address, request, true, false);
		} catch (HttpRequestResponseException dle) {
			throw new UIProcessException(dle, "ErrorRunningAction",
					"Error sending request to '" + address + "', " + dle.getMessage());
		} catch (IOException e) {
			throw new UIProcessException(e, "ErrorRunningAction",
					"Error sending request to '" + address + "', " + e.getMessage());
		}

		logger.log(300, "Recd Response from '" + address + "': " + response);

		return response;

	}

}
