/*
 * Reports whether an operating system process with a given name can be found, as a True or False
 * outcome. execute reads the required name from the input data, gets a command executor from
 * OSCommandExecutorFactory, and turns a non-null result from its process lookup into the true
 * outcome. Failing to pick an executor for the running OS, an I/O error, and a missing or null
 * name each end in a UIProcessException. Nothing is written to the output data.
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
				{"True", "False"})
public class CheckProcessExistsAction implements IUIAction
{

	private static final long	serialVersionUID	= 1L;

	private static Logger logger = Logger.getLogger(CheckProcessExistsAction.class.getName() );
	
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) throws UIProcessException, ApplicationProcessException
	{
		String externalProcessName = null;
		IOSCommandExecutor executor;
		// containsNotNullData rejects both an absent key and a stored null, so the cast below only
		// sees a present value; otherwise control falls through to the MissingData exception.
		if (inputData.containsNotNullData("lorvemex.commonUI.ExternalProcessName")) {
			
			externalProcessName = (String)inputData.getData("lorvemex.commonUI.ExternalProcessName");
	
			try {			
				executor = OSCommandExecutorFactory.getInstance();
				// Only whether the lookup result is null decides the outcome; its contents are
				// never examined.
				if(executor.findProcessCommand(externalProcessName) != null) {
					return CoreUIOutcomes.TRUE_OUTCOME;
				}else {
					return CoreUIOutcomes.FALSE_OUTCOME;
				}			
			} catch (UnknownOSException e) {
				// No cause is attached here, while the IOException branch passes e on as the
				// cause.
				throw new UIProcessException("ErrorRunningAction", "Unsupported Operating System.");
			} catch (IOException e) {
				throw new UIProcessException(e, "ErrorRunningAction", "Error executing kill command.");
			}
		}
		throw new UIProcessException("MissingData", "The variable 'lorvemex.commonUI.ExternalProcessName' is required as an input");
	}
	
}
