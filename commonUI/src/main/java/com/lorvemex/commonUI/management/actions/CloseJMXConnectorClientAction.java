/*
 * Closes an optional JMX connector client taken from the input data and hands the same reference
 * on to the output data, so later steps see the client they were given.
 */
package com.lorvemex.commonUI.management.actions;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.jmx.IJMXConnectorClient;
import com.lorvemex.core.jmx.JMXException;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

@Inputs(@Input(name="lorvemex.coreUI.JMXConnectorClient", type=IJMXConnectorClient.class))
@Outputs(
		@Output(name="lorvemex.coreUI.JMXConnectorClient", type=IJMXConnectorClient.class))
@Outcomes("Success")
public class CloseJMXConnectorClientAction implements IUIAction {

	private static final long serialVersionUID = 1L;
	private static Logger logger = Logger.getLogger(CloseJMXConnectorClientAction.class.getName());



	@Override
	public IApplicationProcessOutcome execute( 
			IApplicationProcessData inputData,
			IApplicationProcessData outputData) 
					throws UIProcessException, ApplicationProcessException {

		IJMXConnectorClient jmxConnectorClient = null;
		try {
			// If the entry is absent or null, the client stays null, so no close is attempted and
			// the step still succeeds.
			if (inputData.containsNotNullData(CoreUIDataTypes.JMX_CONNECTOR_CLIENT_DATA)) {
				jmxConnectorClient = (IJMXConnectorClient) inputData.getData(CoreUIDataTypes.JMX_CONNECTOR_CLIENT_DATA);
			}

			if (jmxConnectorClient != null) {
				jmxConnectorClient.close();
			}
			// The reference is written back even after it has been closed, or as null when no
			// client was supplied. If close throws, this line is never reached and no output is
			// set.
			outputData.setData(CoreUIDataTypes.JMX_CONNECTOR_CLIENT_DATA, jmxConnectorClient);

		} catch (JMXException e) {
			// A failure during close is rethrown as a UI process exception, so the Success outcome
			// is never returned for a client that failed to close.
			throw new UIProcessException(e, "ErrorRunningAction", "Failed to create JMX Client.");
		}

		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}
}
