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
 * Discards the working copy entries for each of the keys selected in the selection map.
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
public class CancelRowsAction implements IUIAction
{
	// the serial version identifier
	private static final long serialVersionUID = 1L;

	/**
	 * The instance of the logger for the application
	 */
	private static Logger logger = Logger.getLogger(CancelRowsAction.class.getName());

	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData inputs, IApplicationProcessData outputs)
	throws UIProcessException, ApplicationProcessException
	{
		Map<IWorkingCopyDataEntryKey, Boolean> map = null;
		if (inputs.containsNotNullData("lorvemex.commonUI.SelectionMap"))
		{
			map = (Map<IWorkingCopyDataEntryKey, Boolean>) inputs.getData(
				"lorvemex.commonUI.SelectionMap");
		}
		else throw new UIProcessException("MissingData",
				"The variable 'lorvemex.commonUI.SelectionMap' is required as an input");

		// Obtaining the manager is inside the try, so only the per-key discards can trigger the
		// Fail path through DatabaseException.
		try
		{
			IWorkingCopyTableManager dbManager =
				WorkingCopyTableManager.getWorkingCopyTableManager();
				
			// Keys mapped to false (unselected) are kept; a SelectionMap holds only
			// selected keys. An empty map does nothing and succeeds.
			for (IWorkingCopyDataEntryKey key: map.keySet())
			{
				if (!Boolean.FALSE.equals(map.get(key)))
				{
					handleCancel(dbManager, key);
				}
		    }
		}
		catch(DatabaseException e)
		{
			logger.log(1000, "Failed to delete a constituent for the working copy", e);
			// Fail is returned even though only Success is declared in Outcomes. Keys discarded
			// before the failure stay discarded.
			return CoreUIOutcomes.FAIL_OUTCOME;
		}

		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}

	/**
	 * Discards the working copy entry of a particular key
	 * @param dbManager
	 * @param key
	 * @throws DatabaseException
	 */
	protected void handleCancel(IWorkingCopyTableManager dbManager, IWorkingCopyDataEntryKey key)
	throws DatabaseException
	{
		dbManager.discardWorkingCopyEntry(key);
	}
}
