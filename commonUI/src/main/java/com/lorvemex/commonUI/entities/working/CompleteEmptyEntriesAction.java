/*
 * Replaces blank rows of a working-copy list with the stored rows they now identify, keeping the
 * values the user already typed. execute checks three inputs (the list, the working column set and
 * a row validator class name), instantiates the validator by reflection, copies the list and
 * passes the copy to processList. processList picks rows that are empty, not the default row and
 * judged complete by the validator. For each such row, completeEntry turns its entity keys into a
 * lookup key and fetches the stored row, and handleCompletedEntry merges the user's non-default
 * values into it. The input list itself is never edited: either it is returned untouched with
 * ListNotModified, or the edited copy and the replaced rows are output with Success.
 */
package com.lorvemex.commonUI.entities.working;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.commonUI.CommonUIOutcomes;
import com.lorvemex.commonUI.entities.working.workingColumn.IWorkingColumn;
import com.lorvemex.commonUI.entities.working.workingColumnSet.IWorkingColumnSet;
import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyAccessFunctions;
import com.lorvemex.core.workingCopy.IWorkingCopyTableManager;
import com.lorvemex.core.workingCopy.WorkingCopyTableManager;
import com.lorvemex.core.workingCopy.data.IWorkingCopyDataEntry;
import com.lorvemex.core.workingCopy.data.IWorkingCopyDataEntryKey;
import com.lorvemex.core.workingCopy.data.WorkingCopyDataEntryKey;
import com.lorvemex.core.workingCopy.def.IWorkingCopyEntityDef;
import com.lorvemex.core.workingCopy.def.IWorkingCopyTableDef;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@Inputs({
    @Input(name = "lorvemex.coreUI.List", type = List.class, required = true),
        @Input(name = "lorvemex.commonUI.WorkingColumnSet", type = IWorkingColumnSet.class, required = true),
        @Input(name = "lorvemex.commonUI.WorkingCopyRowValidator", type = String.class, required = true)
})
@Outputs({
    @Output(name = "lorvemex.commonUI.RemovedEntries", type = List.class),
    @Output(name = "lorvemex.commonUI.ModifiedList", type = List.class)
})
@Outcomes({"Success", "Fail", "ListNotModified"})
public class CompleteEmptyEntriesAction implements IUIAction
{
    private static final long serialVersionUID = 1L;

    // Descriptor for the result list; it carries either the untouched input list or the edited
    // copy, depending on the outcome.
    public static final String MODIFIED_LIST_DATA_NAME = "lorvemex.commonUI.ModifiedList";
    public static final IApplicationProcessDataType MODIFIED_LIST_DATA = new ApplicationProcessDataType(MODIFIED_LIST_DATA_NAME,
                                                                                                        List.class.getName());
    // Descriptor for the blank rows taken out of the list; it is only written on the Success path.
    public static final String REMOVED_ENTRIES_DATA_NAME = "lorvemex.commonUI.RemovedEntries";
    public static final IApplicationProcessDataType REMOVED_ENTRIES_DATA = new ApplicationProcessDataType(REMOVED_ENTRIES_DATA_NAME,
                                                                                                          List.class.getName());

	private static Logger logger = Logger.getLogger(CompleteEmptyEntriesAction.class.getName());

    /**
     * {@inheritDoc}
     */
    @Override
    public IApplicationProcessOutcome execute(final IApplicationProcessData inputData, IApplicationProcessData outputData) throws UIProcessException, ApplicationProcessException
    {
        List<IWorkingCopyDataEntry> list = null;
        // Inputs are checked in a fixed order (list, column set, then validator name); the first
        // missing one raises MissingData and the later ones are never read.
        if (inputData.containsNotNullData(CoreUIDataTypes.LIST_DATA))
        {
            list = (List<IWorkingCopyDataEntry>) inputData.getData(CoreUIDataTypes.LIST_DATA);
            IWorkingColumnSet workingColumnSet = null;
            if (inputData.containsNotNullData(CommonUIDataTypes.WORKING_COLUMN_SET_DATA))
            {
                workingColumnSet = (IWorkingColumnSet) inputData.getData(CommonUIDataTypes.WORKING_COLUMN_SET_DATA);

                String rowValidatorClassName = null;
                if (inputData.containsNotNullData(CommonUIDataTypes.WORKING_COPY_ROW_VALIDATOR_DATA))
                {
                    rowValidatorClassName = (String) inputData.getData(CommonUIDataTypes.WORKING_COPY_ROW_VALIDATOR_DATA);
                    IWorkingCopyRowValidator rowValidator = null;
                    try
                    {
                        // The name must denote a class with a public no-argument constructor that
                        // implements IWorkingCopyRowValidator; an unknown name, a failing
                        // constructor or a wrong type all surface as ConfigurationError.
                        rowValidator = (IWorkingCopyRowValidator) Class.forName(rowValidatorClassName).newInstance();
                    } catch (Exception ex)
                    {
                        throw new UIProcessException(ex, "ConfigurationError", "Could not instantiate row validator class: " + rowValidatorClassName);
                    }

                    try
                    {
                        List<IWorkingCopyDataEntry> modifiedList = null;
                        // The copy has the same runtime class as the input list, so callers get
                        // the same kind of list back; a list class without a public no-argument
                        // constructor makes this throw, and the catch below turns that into the
                        // Fail outcome.
                        modifiedList = list.getClass().newInstance();
                        modifiedList.addAll(list);
                        List<IWorkingCopyDataEntry> removedEntries = new ArrayList<IWorkingCopyDataEntry>();
                        // processList edits only the copy, which is why the untouched input can
                        // still be returned when nothing changed.
                        boolean modified = processList(modifiedList, removedEntries, workingColumnSet, rowValidator, inputData);
                        if (!modified)
                        {
                            // RemovedEntries is not written on this path, so consumers must not
                            // expect it after ListNotModified.
                            outputData.setData(MODIFIED_LIST_DATA, list);
                            return CommonUIOutcomes.LIST_NOT_MODIFIED_OUTCOME;
                        } else
                        {
                            outputData.setData(MODIFIED_LIST_DATA, modifiedList);
                            outputData.setData(REMOVED_ENTRIES_DATA, removedEntries);
                            return CoreUIOutcomes.SUCCESS_OUTCOME;
                        }
                    } catch (Exception e)
                    {
                        // Everything thrown inside the try, including database errors and the
                        // UIProcessException from completeEntry, is logged and reported as Fail
                        // instead of propagating.
                        logger.log(1000, "Failed to complete working copy entries", e);
                        return CoreUIOutcomes.FAIL_OUTCOME;
                    }
                } else
                {
                    throw new UIProcessException("MissingData", "The variable '" + CommonUIDataTypes.WORKING_COPY_ROW_VALIDATOR_DATA + "' is required as an input");
                }
            } else
            {
                throw new UIProcessException("MissingData", "The variable '" + CommonUIDataTypes.WORKING_COLUMN_SET_DATA +  "' is required as an input");
            }
        } else
        {
            throw new UIProcessException("MissingData", "The variable '" + CoreUIDataTypes.LIST_DATA + "' is required as an input");
        }
    }

    // Returns true when at least one row was replaced, editing the list in place. Each replaced
    // row is removed from its position and added to removedEntries, and its stored counterpart is
    // appended at the end, so replacements change position. Example: rows [A, B, C] where only B
    // qualifies give [A, C, B'] and removedEntries [B].
    protected boolean processList(final List<IWorkingCopyDataEntry> list,
                               final List<IWorkingCopyDataEntry> removedEntries,
                               final IWorkingColumnSet workingColumnSet,
                               final IWorkingCopyRowValidator rowValidator,
                               final IApplicationProcessData inputData) throws DatabaseException, UIProcessException
    {
        // For each entry in the list that is (a) empty and (b) not the default entry and (c) complete,
        // retrieve the existing entry. If there is one, copy across any data that the user wants to keep.
        // Remove the empty entry from the list and add the retrieved one instead.

        if (list.isEmpty())
        {
            // With no rows there is no first entry to read the table name from, so the method
            // stops before touching the table manager.
            return false;
        }

        // Obtain the working copy table manager
        IWorkingCopyTableManager tableManager = WorkingCopyTableManager.getWorkingCopyTableManager();

        // Get the table definition - all entries in the list will have come from the same table
        IWorkingCopyTableDef tableDef = null;
        // The table definition is read from the first row only and then applied to every row of
        // the list.
        String tableName = list.get(0).getWorkingCopyTableName();
        tableDef = tableManager.getTableDefinition(tableName);

        boolean modified = false;
        List<IWorkingCopyDataEntry> addedEntries = new ArrayList<IWorkingCopyDataEntry>();

        // An explicit iterator lets qualifying rows be removed during the loop through
        // entryIter.remove(). Replacements are gathered in addedEntries and appended after the
        // loop, because adding to the list mid-iteration would invalidate the iterator.
        Iterator<IWorkingCopyDataEntry> entryIter = list.iterator();
        while (entryIter.hasNext())
        {
            IWorkingCopyDataEntry entry = entryIter.next();
            // All three tests must hold; a row with any other status, the default row, or an
            // incomplete row is left in place unchanged.
            if (entry.getStatus() == IWorkingCopyDataEntry.Status.EMPTY
                    && !WorkingCopyFunctionLibrary.isDefault(workingColumnSet, entry)
                    && rowValidator.isComplete(entry))
            {
                // Now attempt to retrieve an existing entry corresponding to the entry in the table
                IWorkingCopyDataEntry completedEntry = completeEntry(entry, tableManager, tableDef, workingColumnSet, inputData);
                // Null means none of the row's entities had a non-empty key, so there is nothing
                // to look up and the row stays.
                if (completedEntry != null)
                {
                    IWorkingCopyDataEntry resultEntry = handleCompletedEntry(completedEntry, entry, tableDef, workingColumnSet, inputData);
                    // Identity comparison: the row is replaced only when the merged result is a
                    // different object from the row already in the list.
                    if (entry != resultEntry)
                    {
                        // It is no longer empty - so take it out of the list, and record the change
                        removedEntries.add(entry);
                        entryIter.remove();
                        modified = true;
                        addedEntries.add(resultEntry);
                    }
                }
            }
        }
        list.addAll(addedEntries);
        // addedEntries grows exactly when modified is set inside the loop, so this line keeps the
        // same result.
        modified |= addedEntries.size() > 0;
        return modified;
    }

    // Builds a lookup key from the non-empty keys of the row's editable entities and fetches the
    // stored row for it. Returns null when no usable key exists; throws UIProcessException when a
    // key was built but the table manager returns null.
    protected IWorkingCopyDataEntry completeEntry(IWorkingCopyDataEntry entry,
                                                  IWorkingCopyTableManager tableManager,
                                                  IWorkingCopyTableDef tableDef,
                                                  IWorkingColumnSet workingColumnSet,
                                                  IApplicationProcessData inputData) throws UIProcessException,
                                                                                            DatabaseException
    {
        // Firstly derive the key for the entity
        Map<String, IEntityKey> keys = new HashMap<String, IEntityKey>();

        // Get the entity definitions for the editable entities
        for (IWorkingCopyEntityDef entityDef : tableDef.getAllEntityDefs())
        {
            // Filter-only entity definitions take no part in the key, matching
            // handleCompletedEntry, which skips them too.
            if (entityDef.isFilterOnly())
            {
                continue;
            }
            // Constituents are found by the local part of the base entity name; an absent
            // constituent or one with an empty key contributes nothing.
            IKeyedEntity<?> entity = (IKeyedEntity<?>)entry.getConstituents().get(entityDef.getWorkingCopyBaseEntityName().getLocalPart());
            if (entity == null)
            {
                continue;
            }
            if (entity.getKey().isEmpty())
            {
                continue;
            }
            // The map is keyed by the local part of the key's entity QName, so two entities
            // sharing a local part leave only the later key in the map.
            keys.put(entity.getKey().getKeyedEntityQName().getLocalPart(), entity.getKey());
        }
        
        if (!keys.isEmpty())
        {
            IWorkingCopyDataEntryKey key = new WorkingCopyDataEntryKey();
            try
            {
                // The lookup key combines the row's session id and table name with the collected
                // entity keys.
                key.setSessionId(entry.getSessionId());
                key.setWorkingCopyTableName(entry.getWorkingCopyTableName());
                key.setOriginalKeys(keys);
            } catch (PropertyValidationException e)
            {
                // Should not happen - the failing property is simply left unset
            }

            IWorkingCopyDataEntry completedEntry = tableManager.getWorkingCopyEntry(key);
            // A null result is treated as an error rather than as "no stored row"; the exception
            // is caught in execute and becomes the Fail outcome.
            if (completedEntry == null)
            {
                throw new UIProcessException("GeneralError", "Did not expecte to get null when asking for entry with key: " + entry.getKey());
            }
            return completedEntry;
        }
        return null;
    }

    // Merges the blank row into the stored row and returns the stored row, which is changed in
    // place. An editable entity missing from the stored row is copied over whole. Otherwise, for
    // each non-virtual column mapped to that entity, the blank row's value is copied across when
    // it differs from the column's default.
    protected IWorkingCopyDataEntry handleCompletedEntry(IWorkingCopyDataEntry completedEntry,
                                                         IWorkingCopyDataEntry existingEntry,
                                                         IWorkingCopyTableDef tableDef,
                                                         IWorkingColumnSet columnSet,
                                                         IApplicationProcessData inputData) throws UIProcessException
    {
        for (IWorkingCopyEntityDef entryDef : tableDef.getAllEntityDefs())
        {
            if (entryDef.isFilterOnly())
            {
                continue;
            }
            String name = entryDef.getWorkingCopyBaseEntityName().getLocalPart();
            IKeyedEntity<?> entity = (IKeyedEntity<?>) existingEntry.getConstituents().get(name);
            if (entity == null)
            {
                continue;
            }
            if (!completedEntry.getConstituents().containsKey(name))
            {
                // Only have the existing entry - just add it to the completed entry.
                completedEntry.getConstituents().put(name, entity);
            }
            else
            {
                // There is a completed entry, so now carry across any existing modifications
                // from the original interactive entry
                IKeyedEntity<?> completedEntity = (IKeyedEntity<?>)completedEntry.getConstituents().get(name);
                for (IWorkingColumn column : columnSet.getWorkingColumns())
                {
                    // Virtual columns and columns of other entities are skipped; the column's
                    // mapped entity is compared with the working copy entity name, whereas
                    // constituents are found by the base entity name.
                    if (column.isVirtual() ||
                        !column.getMappedEntityQName().equals(entryDef.getWorkingCopyEntityName()))
                    {
                        continue;
                    }
                    
                    // See if there's a user-modified value set in the existing entry; if so set it regardless
                    Object currentValue = PropertyAccessFunctions.invokeGetter(entity,
                                                                               column.getPropertyName());
                    // Only values that isDefaultValue rejects override stored data. Example: if it
                    // treats 0 as the default of a quantity column and the user typed 5, the
                    // stored row gets 5; a field left at 0 keeps the stored value.
                    if (!WorkingCopyFunctionLibrary.isDefaultValue(currentValue, column))
                    {
                        PropertyAccessFunctions.invokeSetter(completedEntity, column.getPropertyName(), currentValue);
                    }                    
                }
            }
        }
        // The stored row is returned even when nothing was merged, so processList sees a different
        // object whenever the table manager returned one.
        return completedEntry;
    }
}
