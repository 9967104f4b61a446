/*
 * Saves every entry of the required list whose status is not EMPTY to the working copy through the
 * working copy table manager. execute fetches the manager once and passes it with each entry to
 * saveWorkingCopyEntry, which subclasses may override to change how one entry is stored. A
 * database failure is logged and turned into the Fail outcome.
 */
package com.lorvemex.commonUI.entities.working;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.workingCopy.IWorkingCopyTableManager;
import com.lorvemex.core.workingCopy.WorkingCopyTableManager;
import com.lorvemex.core.workingCopy.data.IWorkingCopyDataEntry;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.List;

/**
 * Saves all non-empty entries of the list to the working copy
 */
@Inputs(
	@Input(name = "lorvemex.coreUI.List", type = List.class, required = true)
)
@Outputs(
	{

	}
)
@Outcomes(
	{
		"Success",
		"Fail"
	}
)
public class ApplyWorkingCopyChangesAction implements IUIAction
{
	// the serial version identifier
	private static final long serialVersionUID = 1L;

	/**
	 * The logger
	 */
	private static Logger logger = Logger.getLogger(ApplyWorkingCopyChangesAction.class.getName());

	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData inputs, IApplicationProcessData outputs)
	throws UIProcessException, ApplicationProcessException
	{
		List<IWorkingCopyDataEntry> list = null;

		// A missing or null list stops the action with a MissingData exception; an empty list
		// saves nothing and succeeds.
		if (inputs.containsNotNullData("lorvemex.coreUI.List"))
		{
			list = (List<IWorkingCopyDataEntry>) inputs.getData("lorvemex.coreUI.List");
		}
		else throw new UIProcessException("MissingData",
				"The variable 'lorvemex.coreUI.List' is required as an input");

		IWorkingCopyTableManager dbManager =
			WorkingCopyTableManager.getWorkingCopyTableManager();

		try
		{
			for (IWorkingCopyDataEntry entry: list)
			{
				IWorkingCopyDataEntry.Status status = entry.getStatus();

				// Entries are saved in list order, and any status other than EMPTY, such as NEW,
				// is saved.
				if (status != IWorkingCopyDataEntry.Status.EMPTY)
					saveWorkingCopyEntry(dbManager, entry);
			}
		}
		catch(DatabaseException e)
		{
			// The first failed save ends the loop; entries saved before it are not undone here.
			logger.log(1000, "Failed to apply working copy changes", e);
			return CoreUIOutcomes.FAIL_OUTCOME;
		}
		
		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}

	/**
	 * Saves a specific entry to the working copy. This can be overridden by
	 * a class that extends this action.
	 *
	 * @param dbManager
	 * @param entry
	 * @throws DatabaseException
	 */
	protected void saveWorkingCopyEntry(IWorkingCopyTableManager dbManager, IWorkingCopyDataEntry entry)
	throws DatabaseException
	{
		// The default simply delegates to the manager, whose DatabaseException reaches the catch
		// in execute.
		dbManager.saveWorkingCopyEntry(entry);
	}
}
