/*
 * Saves a stats object taken from the process input data through the stats manager. A missing
 * stats input raises a MissingData UIProcessException. A DatabaseException from the save is
 * wrapped as an ErrorRunningAction UIProcessException. Otherwise the action reports Success.
 */
package com.lorvemex.commonUI.stats;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.stats.IStats;
import com.lorvemex.core.stats.IStatsManager;
import com.lorvemex.core.stats.StatsManager;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

@Inputs
({
	@Input(name = "lorvemex.core.Stats", type = IStats.class, required = true)
})
@Outputs
({
})
@Outcomes
({
	"Success"
})
public class WriteStatsToFileAction implements IUIAction
{
	private static final long serialVersionUID = 1L;
	
	private static Logger logger = Logger.getLogger(WriteStatsToFileAction.class.getName());
	
	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
			throws UIProcessException, ApplicationProcessException
	{
		
		IStats stats = null;
		if (inputData.containsNotNullData("lorvemex.core.Stats")) 
		{
			stats = (IStats) inputData.getData("lorvemex.core.Stats");
		}
		else
		{
			throw new UIProcessException("MissingData", "The variable 'lorvemex.core.Stats' is required as an input");
		}
		

		// The manager is fetched outside the try, so only errors from saveStats itself are
		// wrapped.
		IStatsManager manager = StatsManager.getInstance();
		try 
		{	
			// The stats object is saved as it was passed in; this action changes none of its
			// values.
			manager.saveStats(stats);
		} 
		catch (DatabaseException e) 
		{
			throw new UIProcessException(
					e, 
					"ErrorRunningAction",
					"Failed to save stats to file.");
		} 

		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}	
}
