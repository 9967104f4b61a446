/*
 * Prepares the working copy table for a given table definition. It takes the required definition
 * from the input data and passes it to the shared working copy table manager's prepareWorkingCopy.
 * It produces no outputs. A database failure is logged with the table name and reported as the
 * Fail outcome, while a missing definition is raised as a UIProcessException.
 */
package com.lorvemex.commonUI.entities.working;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.workingCopy.IWorkingCopyTableManager;
import com.lorvemex.core.workingCopy.WorkingCopyTableManager;
import com.lorvemex.core.workingCopy.def.IWorkingCopyTableDef;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

/**
 * The output set is empty because the only effect of this action is the preparation done by the
 * table manager.
 */
@Inputs({
  @Input(name="lorvemex.commonUI.WorkingCopyTableDef", type=IWorkingCopyTableDef.class, required=true)
})
@Outputs({
})
@Outcomes({
  "Success",
  "Fail"
})
public class PrepareWorkingCopyTableAction
 implements IUIAction {

  private static final long serialVersionUID = 1L;
  private static Logger logger = Logger.getLogger(PrepareWorkingCopyTableAction.class.getName());

  @Override
  public IApplicationProcessOutcome execute(IApplicationProcessData inputData,
    IApplicationProcessData outputData)
  throws UIProcessException,
         ApplicationProcessException {

    IWorkingCopyTableDef workingCopyTableDef = null;
    // containsNotNullData means a key that is present but holds null is treated the same as an
    // absent one and leads to the MissingData exception.
    if (inputData.containsNotNullData("lorvemex.commonUI.WorkingCopyTableDef")) {
      workingCopyTableDef =
        (IWorkingCopyTableDef)inputData.getData("lorvemex.commonUI.WorkingCopyTableDef");
      IWorkingCopyTableManager tableManager = WorkingCopyTableManager.getWorkingCopyTableManager();
      try {
        tableManager.prepareWorkingCopy(workingCopyTableDef);
      } catch (DatabaseException e) {
        // The table name is read from the definition already obtained, so it is non-null here; the
        // exception is logged and not rethrown.
        logger.log(1000, "Failed to prepare working copy:" + workingCopyTableDef.getTableName(), e);
        return CoreUIOutcomes.FAIL_OUTCOME;
      }
    } else {
      // A missing input is an error in how the action was wired, so it is thrown rather than
      // returned as the Fail outcome.
      throw new UIProcessException("MissingData",
        "The variable 'lorvemex.commonUI.WorkingCopyTableDef' is required as an input");
    }
    return CoreUIOutcomes.SUCCESS_OUTCOME;
  }
}
