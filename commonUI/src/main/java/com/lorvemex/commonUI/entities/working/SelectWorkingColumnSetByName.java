/*
 * Picks a working column set out of a list by its name. It reads the required mapping set name and
 * the required list, scans for the first set whose name equals that name, and stores it under the
 * working column set output with the Success outcome. If nothing matches, including an empty list,
 * it returns Invalid and writes no output. A missing or null input throws UIProcessException.
 */
package com.lorvemex.commonUI.entities.working;

import com.lorvemex.commonUI.CommonUIDataTypes;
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
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.List;

@Inputs({
  @Input(name="lorvemex.commonUI.MappingSetName", type=String.class, required=true),
  @Input(name="lorvemex.coreUI.List", type=List.class, required=true)
})
@Outputs({
  // The output is set only on the Success path; after Invalid, this key keeps whatever outputData
  // already held.
  @Output(name="lorvemex.commonUI.WorkingColumnSet", type=IWorkingColumnSet.class)
})
@Outcomes({
  "Success",
  "Invalid"
})
public class SelectWorkingColumnSetByName
 implements IUIAction {

  private static final long serialVersionUID = 1L;
  private static Logger logger = Logger.getLogger(SelectWorkingColumnSetByName.class.getName());

  @Override
  public IApplicationProcessOutcome execute(IApplicationProcessData inputData,
    IApplicationProcessData outputData)
  throws UIProcessException,
         ApplicationProcessException {

    String mappingSetName = null;
    // A null name counts as missing and throws, so the equals comparison below always has a name
    // to match.
    if (inputData.containsNotNullData("lorvemex.commonUI.MappingSetName")) {
      mappingSetName = (String)inputData.getData("lorvemex.commonUI.MappingSetName");
    } else {
      throw new UIProcessException("MissingData",
        "The variable 'lorvemex.commonUI.MappingSetName' is required as an input");
    }
    List<IWorkingColumnSet> list = null;
    if (inputData.containsNotNullData("lorvemex.coreUI.List")) {
      list = (List<IWorkingColumnSet>)inputData.getData("lorvemex.coreUI.List");
      // The first match wins; for a list named ["X", "Y", "X"] and the name "X", the element at
      // index 0 is returned.
      for (IWorkingColumnSet set : list) {
        if (set.getName().equals(mappingSetName)) {
          outputData.setData(CommonUIDataTypes.WORKING_COLUMN_SET_DATA, set);
          return CoreUIOutcomes.SUCCESS_OUTCOME;
        }
      }
      // Reached when the whole list was scanned without a match, so the caller can branch on
      // Invalid rather than handle an exception.
      return CoreUIOutcomes.INVALID_OUTCOME;
    } else {
      throw new UIProcessException("MissingData", "The variable 'lorvemex.coreUI.List' is required as an input");
    }
  }
}
