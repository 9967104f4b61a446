/*
 * Commits the pending working-copy changes of one session through the shared working copy table
 * manager and publishes the entities it reports as deleted and saved. execute reads the session
 * key and hands two empty lists to the manager's commit call. Only after that call returns
 * normally does it copy both lists into the output data under the descriptors declared here. A
 * database failure ends in the Fail outcome with nothing written to the output, while a missing
 * key is raised as an exception instead of an outcome.
 */
package com.lorvemex.commonUI.entities.working;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.workingCopy.IWorkingCopySessionKey;
import com.lorvemex.core.workingCopy.IWorkingCopyTableManager;
import com.lorvemex.core.workingCopy.WorkingCopyTableManager;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.ArrayList;
import java.util.List;

/**
 * Action that commits the working copy entries of a working copy session, outputting the lists of deleted and saved
 * entities.
 */
@Inputs({
    @Input(name = "lorvemex.commonUI.WorkingCopySessionKey", type = IWorkingCopySessionKey.class, required = true)
})
@Outputs({
    @Output(name = "lorvemex.coreUI.DeletedEntitiesList", type = List.class),
    @Output(name = "lorvemex.coreUI.SavedEntitiesList", type = List.class)
})
@Outcomes({"Success", "Fail"})
public class CommitWorkingCopyAction implements IUIAction
{
	private static final long serialVersionUID = 1L;
    public static final String DELETED_ENTITIES_DATA_NAME = "lorvemex.coreUI.DeletedEntitiesList";
    // Descriptor pairing the output name with the List class name; setData uses it, so the name
    // must stay equal to the one in the @Output annotation.
    public static final IApplicationProcessDataType DELETED_ENTITIES_DATA = new ApplicationProcessDataType(DELETED_ENTITIES_DATA_NAME,
                                                                                                            List.class.getName());
    public static final String SAVED_ENTITIES_DATA_NAME = "lorvemex.coreUI.SavedEntitiesList";
    public static final IApplicationProcessDataType SAVED_ENTITIES_DATA = new ApplicationProcessDataType(SAVED_ENTITIES_DATA_NAME,
                                                                                                         List.class.getName());

	private static Logger logger = Logger.getLogger(CommitWorkingCopyAction.class.getName());

    /**
     * {@inheritDoc}
     */
    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) throws UIProcessException, ApplicationProcessException
    {
        IWorkingCopySessionKey workingCopySessionKey = null;
        // The key must be present and non-null; otherwise control goes to the else branch and a
        // MissingData exception is thrown rather than returning Fail.
        if (inputData.containsNotNullData("lorvemex.commonUI.WorkingCopySessionKey"))
        {
            workingCopySessionKey = (IWorkingCopySessionKey) inputData.getData("lorvemex.commonUI.WorkingCopySessionKey");
            // Both lists start empty and act as out-parameters: whatever the manager adds to them
            // during the commit is what the caller receives.
            List<IEntity> deletedEntities = new ArrayList<IEntity>();
            List<IEntity> savedEntities = new ArrayList<IEntity>();
            try
            {
                IWorkingCopyTableManager tableManager = WorkingCopyTableManager.getWorkingCopyTableManager();
                tableManager.commitWorkingCopyEntries(workingCopySessionKey, deletedEntities, savedEntities);
            } catch (DatabaseException e)
            {
                // Only DatabaseException is caught here; any other exception from the manager
                // propagates to the caller of execute. The session key goes into the log message
                // so the failed commit can be identified.
                logger.log(1000, "Failed to commit working copy: " + workingCopySessionKey, e);
                return CoreUIOutcomes.FAIL_OUTCOME;
            }
            // Reached only when the commit did not throw, so a failed commit never publishes
            // partly filled lists.
            outputData.setData(DELETED_ENTITIES_DATA, deletedEntities);
            outputData.setData(SAVED_ENTITIES_DATA, savedEntities);
            return CoreUIOutcomes.SUCCESS_OUTCOME;
        } else
        {
            throw new UIProcessException("MissingData", "The variable 'lorvemex.commonUI.WorkingCopySessionKey' is required as an input");
        }
    }

}
