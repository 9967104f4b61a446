/*
 * Builds a requested number of blank working copy entries for the table named by a session key and
 * returns them as a list output, without storing them anywhere. execute reads and checks the
 * inputs, loads the table definition once through the working copy table manager, then calls
 * createEntry once per requested entry. createEntry attaches one new entity for each entity
 * definition that is not filter-only, then calls defaultEntry to write column default values into
 * those entities. A missing session key or count throws. A database error while loading the
 * definition, or any exception while building entries, is logged and yields the Fail outcome.
 */
package com.lorvemex.commonUI.entities.working;

import com.lorvemex.commonUI.entities.working.workingColumn.IWorkingColumn;
import com.lorvemex.commonUI.entities.working.workingColumnSet.IWorkingColumnSet;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.list.PageableArrayList;
import com.lorvemex.core.entities.ICloneable;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.factories.EntityFactory;
import com.lorvemex.core.factories.IEntityFactory;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyAccessFunctions;
import com.lorvemex.core.workingCopy.IWorkingCopySessionKey;
import com.lorvemex.core.workingCopy.IWorkingCopyTableManager;
import com.lorvemex.core.workingCopy.WorkingCopyTableManager;
import com.lorvemex.core.workingCopy.data.IWorkingCopyDataEntry;
import com.lorvemex.core.workingCopy.data.WorkingCopyDataEntry;
import com.lorvemex.core.workingCopy.def.IWorkingCopyEntityDef;
import com.lorvemex.core.workingCopy.def.IWorkingCopyTableDef;
import com.lorvemex.coreUI.actions.DataSessionManagementType;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.annotations.SessionManagement;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.List;

/**
 * Create new workingCopyDataEntry objects but does not add them to a table.
 * <p>
 * Create N new empty working copy entries based on the configuration in the working column set.
 */
@Inputs({
        // The column set is optional. When it is absent, defaultEntry leaves every new entity as
        // the factory created it.
        @Input(name = "lorvemex.commonUI.WorkingCopySessionKey", type = IWorkingCopySessionKey.class, required = true),
        @Input(name = "lorvemex.commonUI.WorkingColumnSet", type = IWorkingColumnSet.class),
        @Input(name = "lorvemex.commonUI.EntriesToCreate", type = Integer.class)
})
@Outputs({
        // The list holds the new entries in creation order, each with its entity hash already
        // calculated.
        @Output(name = "lorvemex.coreUI.List", type = List.class)
})
@Outcomes({
        "Success", "Fail"
})
@SessionManagement(DataSessionManagementType.MAKE_SESSION_IF_NO_CURRENT)
public class CreateEmptyWorkingCopyEntriesAction implements IUIAction {
    private static final long serialVersionUID = 1L;

    private static Logger logger = Logger.getLogger(CreateEmptyWorkingCopyEntriesAction.class.getName());

    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
            throws UIProcessException, ApplicationProcessException {


        IWorkingCopySessionKey workingCopySessionKey = null;

        // A missing key throws instead of returning Fail, so the whole process stops rather than
        // taking the Fail outcome.
        if (inputData.containsNotNullData("lorvemex.commonUI.WorkingCopySessionKey")) {
            workingCopySessionKey = (IWorkingCopySessionKey) inputData.getData("lorvemex.commonUI.WorkingCopySessionKey");
        } else {
            throw new UIProcessException("MissingData", "The variable 'lorvemex.commonUI.WorkingCopySessionKey' is required as an input");
        }

        IWorkingColumnSet workingColumnSet = null;

        if (inputData.containsNotNullData("lorvemex.commonUI.WorkingColumnSet")) {
            workingColumnSet = (IWorkingColumnSet) inputData.getData("lorvemex.commonUI.WorkingColumnSet");
        }

        int entryCount = 0;
        // The count must be present or execute throws. A value of zero or below makes the loop run
        // no times, giving an empty list and Success.
        if (inputData.containsNotNullData("lorvemex.commonUI.EntriesToCreate")) {
            entryCount = (Integer) inputData.getData("lorvemex.commonUI.EntriesToCreate");
        } else {
            throw new UIProcessException("MissingData", "The variable 'lorvemex.commonUI.EntriesToCreate' is required as an input");
        }

        IWorkingCopyTableDef tableDef = null;

        try {
            // The definition is fetched once and shared by every entry built below. If it cannot
            // be loaded, execute returns Fail before any output is set.
            IWorkingCopyTableManager tableManager = WorkingCopyTableManager.getWorkingCopyTableManager();
            tableDef = tableManager.getTableDefinition(workingCopySessionKey.getWorkingCopyTableName());
        } catch (DatabaseException ex) {
            logger.log(1000, "Failed to load table definition for working copy: "
                    + workingCopySessionKey.getWorkingCopyTableName(), ex);
            return CoreUIOutcomes.FAIL_OUTCOME;
        }

        try {

            IWorkingCopyDataEntry entry;
            List<IWorkingCopyDataEntry> list = new PageableArrayList();

            for (int i = 0; i < entryCount; i++) {
                entry = createEntry(workingCopySessionKey, tableDef, workingColumnSet);
                // The hash is calculated after createEntry returns, so it is taken on the entry
                // with defaults already applied.
                entry.calculateEntityHash();
                list.add(entry);
            }
            // The output is set only after every entry has been built, so a failure part way
            // through leaves no list in the output.
            outputData.setData(CoreUIDataTypes.LIST_DATA, list);

        } catch (Exception ex) {
            // Catching Exception turns failures from the entity factory, casts, cloning or
            // property setters into the Fail outcome.
            logger.log(1000,
                    "Failed to prepare empty working copy entry for working copy: "
                            + workingCopySessionKey.getWorkingCopyTableName(), ex);
            return CoreUIOutcomes.FAIL_OUTCOME;
        }
        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }

    // Each entry starts with status EMPTY and carries the session id and table name from the key,
    // so it is tied to that working copy.
    protected IWorkingCopyDataEntry createEntry(IWorkingCopySessionKey workingCopySessionKey,
                                                IWorkingCopyTableDef tableDef,
                                                IWorkingColumnSet workingColumnSet) throws Exception {
        IWorkingCopyDataEntry newEntry = new WorkingCopyDataEntry();

        newEntry.setStatus(IWorkingCopyDataEntry.Status.EMPTY);

        newEntry.setSessionId(workingCopySessionKey.getSessionId());
        newEntry.setWorkingCopyTableName(workingCopySessionKey.getWorkingCopyTableName());


        IEntityFactory factory = EntityFactory.getInstance();
        IKeyedEntity<?> entity;

        for (IWorkingCopyEntityDef entityDef : tableDef.getAllEntityDefs()) {
            // Filter-only definitions get no constituent entity. Columns mapped to them are
            // therefore skipped in defaultEntry, because the lookup there finds null.
            if (entityDef.isFilterOnly()) {
                continue;
            }
            entity = (IKeyedEntity<?>) factory.getEntityByName(entityDef.getWorkingCopyEntityName());
            // Constituents are keyed by the local part of the entity key's qualified name, the
            // same key that defaultEntry and CreateStringForCopyAction use to find a column's
            // entity.
            newEntry.getConstituents().put(entity.getKey().getKeyedEntityQName().getLocalPart(), entity);
        }

        // Apply the column default values to the new entry.
        defaultEntry(workingColumnSet, newEntry);

        return newEntry;
    }


    // A null column set leaves the entry unchanged.
    protected void defaultEntry(IWorkingColumnSet workingColumnSet, IWorkingCopyDataEntry newEntry)
            throws CloneNotSupportedException {
        if (workingColumnSet != null) {
            Object entity;
            Object value;
            List<IWorkingColumn> workingColumns = workingColumnSet.getWorkingColumns();
            for (IWorkingColumn column : workingColumns) {
                // Virtual columns are skipped and never receive a default.
                if (column.isVirtual()) {
                    continue;
                }
                entity = newEntry.getConstituents().get(column.getMappedBaseEntityQName().getLocalPart());
                // Columns whose base entity is not among the entry's constituents are skipped.
                if (entity == null) {
                    continue;
                }
                value = column.getEffectiveDefaultValue();
                if (value == null) {
                    // Columns without an effective default leave the entity's property as created.
                    continue;
                }
                // Cloneable defaults are copied so that each entry gets its own instance instead
                // of sharing the column's default object. With a count of 3, the default is cloned
                // three times.
                if (value instanceof ICloneable) {
                    value = ((ICloneable) value).clone();
                }
                // The default is written to the column's named property on the matching
                // constituent entity.
                PropertyAccessFunctions.invokeSetter(entity, column.getPropertyName(), value);
            }
        }
    }
}
