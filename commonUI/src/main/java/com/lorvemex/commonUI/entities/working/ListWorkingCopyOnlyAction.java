/*
 * Looks up the working-copy rows for one session and hands them on as a list. It reads the
 * required session key and optional list criteria from the input data, asks the shared working
 * copy table manager to list the working entries, and stores the result under the list output. A
 * database failure is logged and reported as the Fail outcome rather than thrown.
 */
package com.lorvemex.commonUI.entities.working;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.ListCriteria;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.workingCopy.IWorkingCopySessionKey;
import com.lorvemex.core.workingCopy.IWorkingCopyTableManager;
import com.lorvemex.core.workingCopy.WorkingCopyTableManager;
import com.lorvemex.core.workingCopy.data.IWorkingCopyDataEntry;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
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
 * The session key is required and the criteria are optional, matching how execute reads them
 * below.
 */
@Inputs({
  @Input(name="lorvemex.commonUI.WorkingCopySessionKey", type=IWorkingCopySessionKey.class, required=true),
  @Input(name="lorvemex.coreUI.ListCriteria", type=IListCriteria.class)
})
@Outputs({
  @Output(name="lorvemex.coreUI.List", type=List.class)
})
@Outcomes({
  "Success",
  "Fail"
})
public class ListWorkingCopyOnlyAction
 implements IUIAction {

  private static final long serialVersionUID = 1L;
  private static Logger logger = Logger.getLogger(ListWorkingCopyOnlyAction.class.getName());

  @Override
  public IApplicationProcessOutcome execute(IApplicationProcessData inputData,
    IApplicationProcessData outputData)
  throws UIProcessException,
         ApplicationProcessException {

    IWorkingCopySessionKey workingCopySessionKey =
      (IWorkingCopySessionKey)UIActionFunctions.getRequiredDataItem(
        inputData, "lorvemex.commonUI.WorkingCopySessionKey");
    // When no criteria are supplied, a fresh ListCriteria is passed, so the manager always
    // receives a non-null criteria object.
    IListCriteria listCriteria =
      (IListCriteria)UIActionFunctions.getOptionalDataItem(
        inputData, CoreUIDataTypes.LIST_CRITERIA_DATA, new ListCriteria());
    List<IWorkingCopyDataEntry> resultList;
    try {
      IWorkingCopyTableManager manager = WorkingCopyTableManager.getWorkingCopyTableManager();
      resultList = manager.listWorking(workingCopySessionKey, listCriteria);
      // The output is written only after listing succeeds, so on the Fail path no list is placed
      // in outputData.
      outputData.setData(CoreUIDataTypes.LIST_DATA, resultList);
    } catch (DatabaseException e) {
      // The exception is logged together with the session key and then swallowed; callers learn of
      // the failure only through the Fail outcome.
      logger.log(1000, "Failed to list working copy: " + workingCopySessionKey, e);
      return CoreUIOutcomes.FAIL_OUTCOME;
    }
    return CoreUIOutcomes.SUCCESS_OUTCOME;
  }
}
