/*
 * Blocks a UI process step until a control service reports a status different from the one read at
 * entry, or until the optional timeout runs out. It checks the status about once per second. The
 * service and the timeout come from the process input data. Either way the step ends with the
 * Success outcome. Failures reading the inputs or querying the service are rethrown as
 * UIProcessException.
 */
package com.lorvemex.commonUI.service;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.services.IControlService;
import com.lorvemex.core.services.IService;
import com.lorvemex.core.services.ServiceException;
import com.lorvemex.core.utilities.DateUtils;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

/**
 * A missing TimeoutSecs input is read as 0; the control service input is required.
 */
@Inputs({
  @Input(name="lorvemex.coreUI.ControlService", type=IControlService.class),
  @Input(name="lorvemex.coreUI.TimeoutSecs", type=Integer.class)
})
@Outputs({})
@Outcomes("Success")
public class WaitForServiceStatusChangeAction implements IUIAction {

	private static final long serialVersionUID = 1L;

	public IApplicationProcessOutcome execute(
			IApplicationProcessData inputData,
			IApplicationProcessData outputData) throws UIProcessException
	{
		// Timeout in seconds
		long timeoutMS = ((Integer)
				UIActionFunctions.getOptionalDataItem(inputData, CoreUIDataTypes.TIMEOUT_SECS, 0))
				.intValue() * 1000;

		// The status read before the loop is the baseline; any later value that differs from it
		// ends the wait.
		IControlService controlService;
		try {
			controlService = (IControlService) UIActionFunctions.getRequiredDataItem(inputData, CoreUIDataTypes.CONTROL_SERVICE);

			IService.Status initialStatus = controlService.getStatus();
			long startTime = System.currentTimeMillis();
			
			// With TimeoutSecs 30, timeoutMS is 30000, so the loop checks the status about 30
			// times before the timeout ends it.
			while( initialStatus == controlService.getStatus() && !DateUtils.testTimeout(startTime, System.currentTimeMillis(), timeoutMS)){
				Thread.sleep(1000);
			}

		} catch (InterruptedException ie) {
		} catch (ApplicationProcessException ape) {
			// Input lookup failures and service query failures are both wrapped in the UI process
			// exception type.
			throw new UIProcessException(ape);
		} catch (ServiceException se){
			throw new UIProcessException(se);
		}
		return CoreUIOutcomes.SUCCESS_OUTCOME;
	} 

}
