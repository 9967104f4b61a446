/*
 * Raises an outcome named after the running operating system so a UI process can branch per
 * platform, and publishes the OS name and version as output data. execute asks OSUtils for the
 * current OS and maps WINDOWS, MAC_OS_X and LINUX to the outcome strings declared below. It writes
 * both outputs, then builds an outcome from the name and returns it only if the inherited
 * checkOutcome accepts it. Any other OS, or a name that checkOutcome rejects, yields the Unknown
 * outcome.
 */
package com.lorvemex.commonUI.os.processes;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.ApplicationProcessOutcome;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.os.command.OSUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.actions.RaiseValueAsOutcomeAction;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

@Inputs(
{
})
@Outputs(
{
	@Output(name = SwitchOnOSNameAction.OS_NAME_DATA_TYPE_NAME, type = String.class),
	@Output(name = SwitchOnOSNameAction.OS_VERSION_DATA_TYPE_NAME, type = String.class)
})
@Outcomes(
{ SwitchOnOSNameAction.OUTCOME_WINDOWS, SwitchOnOSNameAction.OUTCOME_MAC_OS_X, SwitchOnOSNameAction.OUTCOME_LINUX, 
	"Unknown"
})
public class SwitchOnOSNameAction extends RaiseValueAsOutcomeAction
{
	public static final String OUTCOME_WINDOWS = "Windows";
	public static final String OUTCOME_LINUX = "Linux";
	public static final String OUTCOME_MAC_OS_X = "Mac OS X";
	public static final String OS_NAME_DATA_TYPE_NAME = "lorvemex.commonUI.OSName";
	// Each data type pairs an output name with String's class name; setData below is keyed on
	// these objects rather than on the bare names.
	public static final IApplicationProcessDataType OS_NAME_DATA_TYPE = new ApplicationProcessDataType(OS_NAME_DATA_TYPE_NAME, String.class.getName());
	public static final String OS_VERSION_DATA_TYPE_NAME = "lorvemex.commonUI.OSVersion";
	public static final IApplicationProcessDataType OS_VERSION_DATA_TYPE = new ApplicationProcessDataType(OS_VERSION_DATA_TYPE_NAME, String.class.getName());
	
	private static final long serialVersionUID = 1L;
	private static Logger logger = Logger.getLogger(SwitchOnOSNameAction.class.getName());
	
	public SwitchOnOSNameAction()
	{
	}
	
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) throws UIProcessException, ApplicationProcessException
	{
		OSUtils.OperatingSystem currentOS = OSUtils.getOperatingSystem();
		String outcomeName = null;
		
		// For an OS outside these three branches, outcomeName stays null.
		if (currentOS.equals(OSUtils.OperatingSystem.WINDOWS))
			outcomeName = OUTCOME_WINDOWS;
		else if (currentOS.equals(OSUtils.OperatingSystem.MAC_OS_X))
			outcomeName = OUTCOME_MAC_OS_X;
		else if (currentOS.equals(OSUtils.OperatingSystem.LINUX))
			outcomeName = OUTCOME_LINUX;

		// Both outputs are written before the outcome is chosen, so they are set even when Unknown
		// is returned. On an unrecognised OS the name output is null, while the version still
		// comes from currentOS. On Linux, for example, OSName is "Linux" and the outcome is Linux.
		outputData.setData(OS_NAME_DATA_TYPE, outcomeName);
		outputData.setData(OS_VERSION_DATA_TYPE, currentOS.getVersion());
		if (outcomeName != null)
		{
			IApplicationProcessOutcome outcome = new ApplicationProcessOutcome(outcomeName);

			// The inherited checkOutcome decides whether the built outcome may be raised; when it
			// returns false, control falls through to Unknown.
			if (checkOutcome(outcome))
				return outcome;
		}
		
		return CoreUIOutcomes.UNKNOWN_OUTCOME;
	}
}
