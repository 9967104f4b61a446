/*
 * Opens or resumes a statistics session for an application and hands the resulting stats object on
 * as output data under the Stats entity type. The record type chooses the path: CONTINUOUS asks
 * the stats manager to continue an existing session, and RESET starts a new one. Both inputs must
 * be present, or a MissingData UIProcessException is thrown. Any failure in the manager or in
 * setting the output is wrapped as an ErrorRunningAction UIProcessException.
 */
package com.lorvemex.commonUI.stats;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.stats.IStats;
import com.lorvemex.core.stats.IStatsManager;
import com.lorvemex.core.stats.Stats;
import com.lorvemex.core.stats.StatsManager;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

@Inputs
({
	@Input(name = "lorvemex.commonUI.StatsRecordType", type = String.class, required = true),
	@Input(name = "lorvemex.coreUI.ApplicationId", type = String.class, required = true)
})
@Outputs
({
	@Output(name = "lorvemex.core.Stats", type = IStats.class)
})
@Outcomes
({
	"Success"
})
public class StartStatsSessionAction implements IUIAction
{
	private static final long serialVersionUID = 1L;
	
	private static Logger logger = Logger.getLogger(StartStatsSessionAction.class.getName());
	
	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
			throws UIProcessException, ApplicationProcessException
	{
		String statsRecordType = null;
		if (inputData.containsNotNullData("lorvemex.commonUI.StatsRecordType")) 
		{
			statsRecordType = (String) inputData.getData("lorvemex.commonUI.StatsRecordType");
		}
		else
		{
			throw new UIProcessException("MissingData", "The variable 'lorvemex.commonUI.StatsRecordType' is required as an input");
		}
		
		String applicationId = null;
		if (inputData.containsNotNullData("lorvemex.coreUI.ApplicationId")) 
		{
			applicationId = (String) inputData.getData("lorvemex.coreUI.ApplicationId");
		}
		else
		{
			throw new UIProcessException("MissingData", "The variable 'lorvemex.coreUI.ApplicationId' is required as an input");
		}
		
		IStats stats = null;
		try 
		{	
			IStatsManager manager = StatsManager.getInstance();
			// The comparison is exact and case-sensitive, so only the literal strings CONTINUOUS
			// and RESET select a manager call.
			if (statsRecordType.equals("CONTINUOUS"))
			{
				stats = manager.continueSession(applicationId);
				
			}	
			else if (statsRecordType.equals("RESET"))
			{
				stats = manager.startSession(applicationId);
			}
			
			// Set output data to be stats object.
			outputData.setData(Stats.ENTITY_DATA_TYPE, stats);
		
		} 
		catch (Exception e) 
		{
			// Because any Exception is caught, no manager error reaches the caller unwrapped, and
			// the message names the application id.
			throw new UIProcessException(
					e, 
					"ErrorRunningAction",
					"Failed to initialise stats for " + applicationId);
		} 
		

		
		// Success is the only declared outcome, so every run that throws nothing ends here.
		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}	
}
