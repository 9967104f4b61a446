/*
 * Adds one measurement to a stats object passed through process data: a count and an elapsed time,
 * each recorded both in the totals and under an entry id. The execute path reads and checks the
 * inputs, then calls the shared private update and turns a validation failure into a
 * UIProcessException. The public static updateStats runs the same update for other callers. Every
 * update refreshes the total elapsed time since the stats start time, even when the amount is
 * zero.
 */
package com.lorvemex.commonUI.stats;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.CoreDataTypes;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.stats.IStats;
import com.lorvemex.core.utilities.DateUtils;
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
	@Input(name = "lorvemex.core.Stats", type = IStats.class, required = true),
	@Input(name = "lorvemex.core.StatsEntryId", type = String.class),
	@Input(name = "lorvemex.core.TimeElapsed", type = Long.class, required = true),
	@Input(name = "lorvemex.core.Integer", type = Integer.class, required = false)
})
@Outputs
({
})
@Outcomes
({
	"Success"
})
public class UpdateStatsAction implements IUIAction
{
	private static final long serialVersionUID = 1L;
	
	private static Logger logger = Logger.getLogger(UpdateStatsAction.class.getName());	
	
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
		// An absent entry id is passed on as the empty string rather than null.
		String entryId = "";
		if (inputData.containsNotNullData("lorvemex.core.StatsEntryId")) 
		{
			entryId = (String) inputData.getData("lorvemex.core.StatsEntryId");
		}
		Long timeElapsed = null;
		if (inputData.containsNotNullData("lorvemex.core.TimeElapsed")) 
		{
			timeElapsed = (Long) inputData.getData("lorvemex.core.TimeElapsed");
		}
		else
		{
			throw new UIProcessException("MissingData", "The variable 'lorvemex.core.TimeElapsed' is required as an input");
		}
		
		// Get either count, or default back to 1.
		int amount = 1;
		if (inputData.containsNotNullData(CoreDataTypes.INTEGER_DATA)) 
		{
			 amount = (Integer) inputData.getData(CoreDataTypes.INTEGER_DATA);
		}
		// This is checked after the integer input, so when both are present the long value wins.
		// The cast keeps only its low 32 bits, so values beyond the int range wrap.
		if (inputData.containsNotNullData(CoreDataTypes.LONG_DATA))
		{
			 amount = (int) (long) (Long) inputData.getData(CoreDataTypes.LONG_DATA);
		}
	
		
		try 
		{	
			internalUpdateStats(stats, entryId, timeElapsed, amount);
		} 
		catch (PropertyValidationException e) 
		{
			throw new UIProcessException(
					(Throwable) e, 
					"ErrorRunningAction",
					"Failed to update stats.");
		} 

		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}
	
	// With amount 0 only the total elapsed time changes. With amount 3 and timeElapsed 200, the
	// total and entry counts are each incremented by 3 and both times by 200.
	private static void internalUpdateStats(
			IStats stats,
			String entryId,
			Long timeElapsed,
			final int amount) throws PropertyValidationException
	{
		// Only record counts and times for a non-zero amount.
		if (amount != 0)
		{
			stats.setLastUpdated(DateUtils.getNow());

			stats.incrementTotalCount(amount);
			stats.incrementTotalTime(timeElapsed);
			stats.incrementCount(entryId, amount);
			stats.incrementTime(entryId, timeElapsed);
		}
		// This is set from the current wall-clock time minus the session start on every call, not
		// accumulated.
		stats.setTotalElapsedTime(System.currentTimeMillis() - stats.getStartTime());
	}
	
	// A null stats object is ignored, and a validation failure is only logged, so callers never
	// receive an exception from this method.
	public static void updateStats(
			IStats stats,
			String entryId,
			Long timeElapsed,
			final int amount) 
	{
		if(stats != null)
		{
			// Update the stats internally - and change nothing if there's a problem.
			try 
			{
				internalUpdateStats(stats, entryId, timeElapsed, amount);
			}
			catch (PropertyValidationException e)
			{
				logger.log(1000, "Failed to update stats in " + stats, e);
			}
		}
	}

}
