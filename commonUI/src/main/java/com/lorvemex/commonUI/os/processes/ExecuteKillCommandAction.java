/*
 * Asks the operating system to kill a process by name and reports Success or Fail. execute reads
 * the required name from the input data, gets a command executor from OSCommandExecutorFactory,
 * and maps the boolean returned by its kill call straight to the outcome. An unsupported OS and an
 * I/O error each become a UIProcessException with the code ErrorRunningAction. A missing or null
 * name becomes MissingData. The output data is left untouched.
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

@Inputs(
{
		@Input(name = "lorvemex.commonUI.ExternalProcessName", type = String.class,  required = true)
})
@Outputs(
{
})
@Outcomes(
{ "Success", "Fail"
})
public class ExecuteKillCommandAction implements IUIAction
{

	private static final long	serialVersionUID	= 1L;

	private static Logger logger = Logger.getLogger(ExecuteKillCommandAction.class.getName() );
	
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData,
			IApplicationProcessData outputData) throws UIProcessException,
			ApplicationProcessException
	{
		String externalProcessName = null;
		IOSCommandExecutor executor;
		// A missing key and a stored null are treated alike: both skip the kill and reach the
		// MissingData exception at the end.
		if (inputData.containsNotNullData("lorvemex.commonUI.ExternalProcessName")) {
			
			externalProcessName = (String)inputData.getData("lorvemex.commonUI.ExternalProcessName");
	
			try {			
				executor = OSCommandExecutorFactory.getInstance();
				// A false return from the kill call maps to Fail rather than to an exception, so
				// callers can branch on the outcome.
				if(executor.killProcessCommand(externalProcessName)) {
					return CoreUIOutcomes.SUCCESS_OUTCOME;
				}else {
					return CoreUIOutcomes.FAIL_OUTCOME;					
				}			
			} catch (UnknownOSException e) {
				// The UnknownOSException is not chained as the cause; only the IOException branch
				// keeps the original exception.
				throw new UIProcessException("ErrorRunningAction", "Unsupported Operating System.");
			} catch (IOException e) {
				throw new UIProcessException(e, "ErrorRunningAction", "Error executing kill command.");
			}
		}
		throw new UIProcessException("MissingData", "The variable 'lorvemex.commonUI.ExternalProcessName' is required as an input");
	}
	
}
