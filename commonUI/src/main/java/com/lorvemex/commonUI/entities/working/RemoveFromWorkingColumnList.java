/*
 * Drops one working column set from a list by name. It reads the required set and the required
 * list, removes the first element whose name equals the set's name, and writes that list back
 * under the same list key. A missing or null input throws UIProcessException. If no name matches,
 * the list is passed on unchanged and the outcome is still Success.
 */
package com.lorvemex.commonUI.entities.working;

import com.lorvemex.commonUI.entities.working.workingColumnSet.IWorkingColumnSet;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.utilities.Logger;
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
 * The list is both read and written under the same key, so later steps see the shortened list in
 * its place.
 */
@Inputs({
  @Input(name="lorvemex.commonUI.WorkingColumnSet", type=IWorkingColumnSet.class, required=true),
  @Input(name="lorvemex.coreUI.List", type=List.class, required=true)
})
@Outputs({
  @Output(name="lorvemex.coreUI.List", type=List.class)
})
@Outcomes({
  "Success"
})
public class RemoveFromWorkingColumnList
 implements IUIAction {

  private static final long serialVersionUID = 1L;
  private static Logger logger = Logger.getLogger(RemoveFromWorkingColumnList.class.getName());

  @Override
  public IApplicationProcessOutcome execute(IApplicationProcessData inputData,
    IApplicationProcessData outputData)
  throws UIProcessException,
         ApplicationProcessException {

    IWorkingColumnSet workingColumnSet = null;
    if (inputData.containsNotNullData("lorvemex.commonUI.WorkingColumnSet")) {
      workingColumnSet = (IWorkingColumnSet)inputData.getData("lorvemex.commonUI.WorkingColumnSet");
    } else {
      throw new UIProcessException("MissingData",
        "The variable 'lorvemex.commonUI.WorkingColumnSet' is required as an input");
    }
    List<IWorkingColumnSet> list = null;
    if (inputData.containsNotNullData("lorvemex.coreUI.List")) {
      // The cast assumes every element is an IWorkingColumnSet; a different element type fails at
      // the getName call in the loop.
      list = (List<IWorkingColumnSet>)inputData.getData("lorvemex.coreUI.List");
      for (IWorkingColumnSet test : list) {
        // Matching is by name rather than by identity, so an equal-named but different instance is
        // removed too.
        if (test.getName().equals(workingColumnSet.getName())) {
          list.remove(test);
          // Leaving the loop right after remove avoids continuing a for-each over a list it has
          // just changed, which the usual java.util lists reject with
          // ConcurrentModificationException. It also means only the first match goes, so with two
          // sets named "A" one remains.
          break;
        }
      }
      outputData.setData(CoreUIDataTypes.LIST_DATA, list);
    } else {
      throw new UIProcessException("MissingData", "The variable 'lorvemex.coreUI.List' is required as an input");
    }
    return CoreUIOutcomes.SUCCESS_OUTCOME;
  }
}
