/*
 * Asks the operating system to restart the machine through the executor from
 * OSCommandExecutorFactory. It returns Success or Fail according to the boolean from the reboot
 * call. No input is required, so there is no MissingData path and every call reaches the executor.
 * An unsupported OS and an I/O error each surface as a UIProcessException with the code
 * ErrorRunningAction; only the I/O one keeps the original exception as its cause. The output data
 * is not written.
 */
package com.lorvemex.commonUI.os.processes;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.os.command.IOSCommandExecutor;
import com.lorvemex.core.os.command.OSCommandExecutorFactory;
import com.lorvemex.core.os.command.UnknownOSException;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.io.IOException;

/**
 * Reboots the machine; the optional name input is read but not needed.
 */
@Inputs(
{
		// required = false lets a process run this action without supplying the name.
		@Input(name = "lorvemex.commonUI.ExternalProcessName", type = String.class,  required = false)
})
@Outputs(
{
})
@Outcomes(
{ "Success", "Fail"
})
public class RebootMachineAction implements IUIAction
{

	private static final long	serialVersionUID	= 1L;

	private static Logger logger = Logger.getLogger(RebootMachineAction.class.getName() );
	
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData,
			IApplicationProcessData outputData) throws UIProcessException,
			ApplicationProcessException
	{
		String externalProcessName = null;
		IOSCommandExecutor executor;
		// The process name input is optional. The value read here is not passed to the reboot call.
		if (inputData.containsNotNullData("lorvemex.commonUI.ExternalProcessName")) {
			externalProcessName = (String)inputData.getData("lorvemex.commonUI.ExternalProcessName");
		}
				try {			
					// A fresh executor is fetched on each call; nothing is cached between
					// executions.
					executor = OSCommandExecutorFactory.getInstance();
					// Success only reports that reboot returned true; a false return gives Fail
					// instead of an exception.
					if(executor.reboot()) {
						return CoreUIOutcomes.SUCCESS_OUTCOME;
					}else {
						return CoreUIOutcomes.FAIL_OUTCOME;
					}			
				} catch (UnknownOSException e) {
					// The caught exception is dropped rather than attached as the cause.
					throw new UIProcessException("ErrorRunningAction", "Unsupported Operating System.");
				} catch (IOException e) {
					throw new UIProcessException(e, "ErrorRunningAction", "Error executing kill command.");
					}
	}
}
