package com.lorvemex.commonUI.entities.working;

import com.lorvemex.commonUI.entities.working.workingColumn.IWorkingColumn;
import com.lorvemex.commonUI.entities.working.workingColumnSet.IWorkingColumnSet;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.entities.ICloneable;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyAccessFunctions;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.workingCopy.data.IWorkingCopyDataEntry;
import com.lorvemex.core.workingCopy.data.IWorkingCopyDataEntryKey;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.List;

/**
 * Applies the user defaults of the working column set to the empty and new
 * entries of the working copy list.
 * For each of the columns that has a user can default set and is not virtual,
 * the default is set on the entry unless it is unchanged from the original
 * defaults.
 */
@Inputs({
	// All three inputs are enforced at runtime, and a missing one raises MissingData.
	@Input(name = "lorvemex.commonUI.WorkingColumnSet", type = IWorkingColumnSet.class, required = true),
	@Input(name = "lorvemex.coreUI.List", type = List.class, required = true),
	@Input(name = "lorvemex.commonUI.OriginalDefaults", type = IWorkingColumnSet.class, required = true)
})
@Outputs({
	@Output(name = "lorvemex.coreUI.List", type = List.class)
})
@Outcomes(
{
	"Success"
})
public class ApplyDefaultsAction implements IUIAction
{
	// the serial version identifier
	private static final long serialVersionUID = 1L;

	/**
	 * The instance of the logger for the application
	 */
	private static Logger logger = Logger.getLogger(ApplyDefaultsAction.class.getName());

	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData inputs, IApplicationProcessData outputs)
	throws UIProcessException, ApplicationProcessException
	{
		List<IWorkingCopyDataEntry> entries = null;
		if (inputs.containsNotNullData("lorvemex.coreUI.List"))
		{
			entries = (List<IWorkingCopyDataEntry>)
				inputs.getData("lorvemex.coreUI.List");
		}
		else throw new UIProcessException("MissingData",
				"The variable 'lorvemex.coreUI.List' is required as an input");

		IWorkingColumnSet columnSet = null;
		if (inputs.containsNotNullData("lorvemex.commonUI.WorkingColumnSet"))
		{
			columnSet = (IWorkingColumnSet)
				inputs.getData("lorvemex.commonUI.WorkingColumnSet");
		}
		else throw new UIProcessException("MissingData",
				"The variable 'lorvemex.commonUI.WorkingColumnSet' is required as an input");
				
		IWorkingColumnSet originalDefaults = null;
		if (inputs.containsNotNullData("lorvemex.commonUI.OriginalDefaults"))
		{
			originalDefaults = (IWorkingColumnSet)
				inputs.getData("lorvemex.commonUI.OriginalDefaults");
		}
		else throw new UIProcessException("MissingData",
				"The variable 'lorvemex.commonUI.OriginalDefaults' is required as an input");

		// Entries are changed in place and the same list is returned.
		for (IWorkingCopyDataEntry newEntry : entries)
		{
			//only for EMPTY or NEW entry
			switch (newEntry.getStatus ())
			{
				case EMPTY:
				case NEW:
					try
					{
						defaultEntry(originalDefaults, columnSet, newEntry);
					}
					catch (CloneNotSupportedException e)
					{
						// A clone failure is logged and that entry is skipped; the loop continues
						// with the remaining entries.
						logger.log(1000, "Exception defaulting entry: " +
								((IWorkingCopyDataEntryKey) newEntry.getKey()).toString(), e);
					}
					
					break;
					
				default:
					break;
			}
		}

		outputs.setData(CoreUIDataTypes.LIST_DATA, entries);

		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}

	/**
	 * Applies the changed defaults of the column set to the entry
	 * @param originalDefaults
	 * @param columnSet
	 * @param newEntry
	 * @throws CloneNotSupportedException
	 */
	private void defaultEntry (IWorkingColumnSet originalDefaults, IWorkingColumnSet columnSet,
			IWorkingCopyDataEntry newEntry)
	throws CloneNotSupportedException
	{
		if (columnSet != null)
		{
			List<IWorkingColumn> columns = columnSet.getWorkingColumns();

			for (IWorkingColumn column: columns)
			{
				// Virtual columns and columns the user may not default are never written.
				boolean canDefault = (!column.isVirtual()) && column.getUserCanDefault();
				if (!canDefault) continue;

				// Constituents are looked up by the local part of the mapped entity's QName. An
				// entry without that constituent is skipped.
				Object entity = newEntry.getConstituents().get(column.getMappedBaseEntityQName().getLocalPart());
				if (entity == null) continue;

				//get the current value, clone it if it supports ICloneable
				Object defaultValue = column.getEffectiveDefaultValue();

				//find the default in the original set
				IWorkingColumn originalColumn = originalDefaults.getWorkingColumn(
					column.getMappedBaseEntityQName(), column.getPropertyName());

				if (originalColumn != null)
				{
					//check the original value, if it is the same then no change
					Object originalValue = originalColumn.getEffectiveDefaultValue();
					// A default is unchanged if both values are empty, or if the new one is
					// non-empty and equals the original. Only changed defaults overwrite the
					// entry, which keeps user edits matching the old default untouched.
					if ((StringUtils.isEmpty(defaultValue) && StringUtils.isEmpty(originalValue)) ||
						((!StringUtils.isEmpty(defaultValue)) && defaultValue.equals(originalValue)))
					{
						continue;
				    }
			    }
			    //ELSE original no longer found so apply the default

				if (defaultValue instanceof ICloneable)
				{
					// Cloning gives each entry its own copy, so later edits do not alter the
					// column set's default or other entries.
					defaultValue = ((ICloneable) defaultValue).clone();
				}

				// The property name of the column is used as the setter target on the constituent.
				PropertyAccessFunctions.invokeSetter(entity, column.getPropertyName(), defaultValue);
		    }
	    }
	    //ELSE no defaults to apply
	}
}
