/*
 * Defines the shared flow for request/response actions: execute reads the request text and address
 * as required inputs and the SSL flag and timeout as optional ones, hands them to the subclass's
 * executeRequest, and stores the reply. Subclasses supply only executeRequest, which decides how
 * the exchange is carried out. The reply is written under the same XML data type the request was
 * read from, and the outcome is Success whenever executeRequest returns without throwing.
 */
package com.lorvemex.commonUI.net.actions;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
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
public abstract class RequestResponseAction implements IUIAction {

	private static final long serialVersionUID = 1L;
	// Timeout used when no TimeoutSecs input is given; the subclasses multiply it by 1000, giving
	// 30000 ms.
	private static final int DEFAULT_TIMEOUT_SECS = 30;
	private static final Logger logger = Logger.getLogger(RequestResponseAction.class.getName());

	public static final String ADDRESS_DATA_NAME = "lorvemex.commonUI.Address";
	public static final IApplicationProcessDataType ADDRESS_DATA = new ApplicationProcessDataType(ADDRESS_DATA_NAME,
			String.class.getName());
	public static final String USE_SSL_DATA_NAME = "lorvemex.commonUI.UseSSL";
	public static final IApplicationProcessDataType USE_SSL_DATA = new ApplicationProcessDataType(USE_SSL_DATA_NAME,
			Boolean.class.getName());

	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
			throws UIProcessException, ApplicationProcessException {

		String request = (String) UIActionFunctions.getRequiredDataItem(inputData, CoreUIDataTypes.XML_DATA);
		String address = (String) UIActionFunctions.getRequiredDataItem(inputData, ADDRESS_DATA);

		// Missing optional inputs fall back to false and DEFAULT_TIMEOUT_SECS; the casts unbox, so
		// present values must be a Boolean and an Integer.
		boolean useSSL = (Boolean) UIActionFunctions.getOptionalDataItem(inputData, USE_SSL_DATA, false);
		int timeoutSecs = (Integer) UIActionFunctions.getOptionalDataItem(inputData, CoreUIDataTypes.TIMEOUT_SECS,
				DEFAULT_TIMEOUT_SECS);

		String response = executeRequest(timeoutSecs, address, request, useSSL);

		// The response goes out under the same XML data type the request came in on.
		outputData.setData(CoreUIDataTypes.XML_DATA, response);

		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}

	// Implementations perform the exchange and return the response text; failures are reported as
	// UIProcessException, which execute lets propagate unchanged.
	protected abstract String executeRequest(int timeoutSecs, String address, String request, boolean useSSL)
			throws UIProcessException;
}
