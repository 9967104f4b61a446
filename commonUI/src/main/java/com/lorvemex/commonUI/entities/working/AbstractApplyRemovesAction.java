/*
 * Deletes from the working copy every entry whose key is in the required selection map and is not
 * mapped to false. Deleting each entry is left to a subclass through handleDelete. execute fetches
 * the working copy table manager once, passes it with each key, and turns a database failure into
 * the Fail outcome after logging it.
 */
package com.lorvemex.commonUI.entities.working;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.workingCopy.IWorkingCopyTableManager;
import com.lorvemex.core.workingCopy.WorkingCopyTableManager;
import com.lorvemex.core.workingCopy.data.IWorkingCopyDataEntryKey;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.Map;

/**
 * Removes a list of entities from the working copy
 */
@Inputs(
	@Input(name = "lorvemex.commonUI.SelectionMap", type = Map.class, required = true)
)
@Outputs(
	{

	}
)
@Outcomes(
	"Success"
)
public abstract class AbstractApplyRemovesAction implements IUIAction
{
	// the serial version identifier
	private static final long serialVersionUID = 1L;

	/**
	 * The logger
	 */
	private static Logger logger = Logger.getLogger(AbstractApplyRemovesAction.class.getName());

	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData inputs, IApplicationProcessData outputs)
	throws UIProcessException, ApplicationProcessException
	{
		// A key mapped to false is not removed; a SelectionMap holds only selected keys.
		Map<IWorkingCopyDataEntryKey, Boolean> map = null;

		// A missing or null map stops the action with a MissingData exception; an empty map
		// deletes nothing and succeeds.
		if (inputs.containsNotNullData("lorvemex.commonUI.SelectionMap"))
		{
			map = (Map<IWorkingCopyDataEntryKey, Boolean>)inputs.getData(
					"lorvemex.commonUI.SelectionMap");
		}
		else throw new UIProcessException("MissingData",
				"The variable 'lorvemex.commonUI.SelectionMap' is required as an input");

		try
		{
			IWorkingCopyTableManager dbManager = WorkingCopyTableManager.getWorkingCopyTableManager();
			// Keys are visited in the map's own iteration order.
			for (IWorkingCopyDataEntryKey key: map.keySet())
			{
				// Values of true and null both count as selected, since only Boolean.FALSE is
				// skipped.
				if (!Boolean.FALSE.equals(map.get(key)))
				{
					handleDelete(dbManager, key);
				}
		    }
		}
		catch(DatabaseException e)
		{
			// The first failed delete ends the loop; entries deleted before it are not undone
			// here.
			logger.log(1000, "Failed to delete a constituent for the working copy", e);
			return CoreUIOutcomes.FAIL_OUTCOME;
		}

		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}

	/**
	 * Handles deleting a particular entry from the working copy
	 * @param dbManager
	 * @param key
	 * @throws DatabaseException
	 */
	protected abstract void handleDelete (IWorkingCopyTableManager dbManager, IWorkingCopyDataEntryKey key)
	throws DatabaseException;
}
