package com.lorvemex.commonUI.entities.working;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.commonUI.entities.working.workingColumn.IWorkingColumn;
import com.lorvemex.commonUI.entities.working.workingColumnSet.IWorkingColumnSet;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Chooses a paste mapping for the pasted rows and outputs a clone of it. Columns mapped beyond the
 * widest pasted row are unmapped, and null default values are filled from the master set.
 */
@Inputs({
  @Input(name="lorvemex.commonUI.MappingSetName", type=String.class),
  @Input(name="lorvemex.commonUI.MasterWorkingColumnSet", type=IWorkingColumnSet.class, required=true),
  @Input(name="lorvemex.commonUI.PasteMappings", type=List.class, required=true),
  @Input(name="lorvemex.commonUI.PastedList", type=List.class)
})
@Outputs({
  @Output(name="lorvemex.commonUI.PasteMapping", type=IWorkingColumnSet.class)
})
@Outcomes({
  "Success"
})
public class SetupMappingForPasteAction
 implements IUIAction {

  private static final long serialVersionUID = 1L;
  private static Logger logger = Logger.getLogger(SetupMappingForPasteAction.class.getName());

  @Override
  public IApplicationProcessOutcome execute(IApplicationProcessData inputData,
    IApplicationProcessData outputData)
  throws UIProcessException,
         ApplicationProcessException {

    List<IWorkingColumnSet> pasteMappings = null;
    if (inputData.containsNotNullData(CommonUIDataTypes.PASTE_MAPPINGS_DATA)) {
      pasteMappings = (List<IWorkingColumnSet>)inputData.getData(CommonUIDataTypes.PASTE_MAPPINGS_DATA);
    } else {
      throw new UIProcessException("MissingData",
        "The variable 'lorvemex.commonUI.PasteMappings' is required as an input");
    }
    String mappingSetName = null;
    if (inputData.containsNotNullData("lorvemex.commonUI.MappingSetName")) {
      mappingSetName = (String)inputData.getData("lorvemex.commonUI.MappingSetName");
    }
    IWorkingColumnSet masterWorkingSet = null;
    if (inputData.containsNotNullData(CommonUIDataTypes.MASTER_WORKING_COLUMN_SET_DATA)) {
      masterWorkingSet = (IWorkingColumnSet)inputData.getData(CommonUIDataTypes.MASTER_WORKING_COLUMN_SET_DATA);
    } else {
      throw new UIProcessException("MissingData", "The variable '" + CommonUIDataTypes.MASTER_WORKING_COLUMN_SET_DATA
        + "' is required as an input");
    }
    // Although the annotation marks the pasted list as optional, it is required here and its
    // absence throws.
    List<String[]> pastedList = null;
    if (inputData.containsNotNullData(CommonUIDataTypes.PASTED_LIST_DATA)) {
      pastedList = (List<String[]>)inputData.getData(CommonUIDataTypes.PASTED_LIST_DATA);
    } else {
      throw new UIProcessException("MissingData",
        "The variable 'lorvemex.commonUI.PastedList' is required as an input");
    }
    // The widest row sets the limit. For rows of 3 and 5 cells the limit is 5, so map-to indexes
    // 0..4 stay valid.
    int maxColumnCount = 0;
    for (String[] row : pastedList) {
      maxColumnCount = Math.max(maxColumnCount, row.length);
    }
    final int _maxColumnCount = maxColumnCount;
    IWorkingColumnSet bestMatch = null;
    // A named mapping must exist. Otherwise the best match is chosen by how many columns it maps
    // compared with the pasted width.
    if (StringUtils.notEmpty(mappingSetName)) {
      for (IWorkingColumnSet set : pasteMappings) {
        if (set.getName().equals(mappingSetName)) {
          bestMatch = set;
          break;
        }
      }
      if (bestMatch == null) {
        throw new UIProcessException("InvalidData", "No mapping set with the name '" + mappingSetName
          + "' was available");
      }
    } else {
      // The sort works on a copy so the order of the input mappings is left unchanged. An empty
      // mapping list makes get(0) throw.
      List<IWorkingColumnSet> copy = new ArrayList<IWorkingColumnSet>(pasteMappings);
      Collections.sort(copy,
       new Comparator<IWorkingColumnSet>() {
         @Override
         public int compare(IWorkingColumnSet left, IWorkingColumnSet right) {
           // Mapped count minus width. For width 4, mappings with 4, 3 and 6 mapped columns give
           // 0, -1 and 2, and sort in that order. An exact fit comes first, then the smallest
           // distance, with fewer columns winning a tie.
           int lc = countMappedColumns(left);
           int rc = countMappedColumns(right);
           int dl = lc - _maxColumnCount;
           int dr = rc - _maxColumnCount;
           if (dl == dr) {
             /*
              * If they are the same then they tie...
              */
             return 0;
           } else if (dl == 0 && dr != 0) {
             /*
              * dl is a better match
              */
             return -1;
           } else if (dl != 0 && dr == 0) {
             /*
              * dr is a better match
              */
             return 1;
           } else {
             /*
              * Neither dl nor dr is 0, so the one closest to zero is the best match; if they are
              * equidistant then the negative value takes priority => -1 is a better match than 1...
              */
             int al = Math.abs(dl);
             int ar = Math.abs(dr);
             if ((al < ar) || (al == ar && dl < 0)) {
               return -1;
             } else if ((ar < al) || (al == ar && dr < 0)) {
               return 1;
             } else {
               return 0;
             }
           }
         }
       }
      );
      // The sort is stable, so among equal matches the earliest mapping in the input wins.
      bestMatch = copy.get(0);
    }
    // Cloning keeps the edits below off the stored mapping. If cloning is not supported, those
    // edits change the original.
    try {
      /*
       * Work on a copy of the mapping, not a reference:
       */
      bestMatch = (IWorkingColumnSet)bestMatch.clone();
    } catch (CloneNotSupportedException e) {
      /*
       * Ignored, the original mapping is used
       */
    }
    boolean remappedColumns = false;
    /*
     * Now need to validate mapping against paste list ( and, if required, re-name ):
     */
    int position = 0;
    for (IWorkingColumn column : bestMatch.getWorkingColumns()) {
      // Zero (also unset) means the column's normal position: its place in the mapping.
      try {
        if (column.getMapToColumn() == 0) {
          column.setMapToColumn(position);
        }
      } catch (PropertyValidationException e) {
        // setting an index is always valid
      }
      position++;
      // A map-to index at or beyond the width would point past the end of every row, so -1 marks
      // the column as unmapped.
      if (column.getMapToColumn() >= maxColumnCount) {
        try {
          column.setMapToColumn(-1);
        } catch (PropertyValidationException e) {
          /*
           * Setting this to -1 should always be valid...
           */
        }
        remappedColumns = true;
      }
    }
    // Only automatically chosen mappings are renamed. A mapping asked for by name keeps its name
    // even when it was trimmed.
    if (remappedColumns && StringUtils.isEmpty(mappingSetName)) {
      /*
       * If columns were re-mapped then re-name the paste mapping...
       * - don't bother if is a named mapping:
       */
      try {
        bestMatch.setName("Copy Of " + bestMatch.getName());
      } catch (PropertyValidationException e) {
        /*
         * If this fails then don't re-name
         */
      }
    }
    /*
     * Lastly, we need to set any null default-values in the paste mapping which have a matching vector...
     * ( this is similar in the concept to paste is fill adjacent cells )
     */
    for (IWorkingColumn column : bestMatch.getWorkingColumns()) {
      if (column.getDefaultValue() == null) {
        for (IWorkingColumn masterColumn : masterWorkingSet.getWorkingColumns()) {
          // Virtual columns match on property name alone. Non-virtual columns must also share the
          // mapped entity. Every master column that matches is applied, so the last match sets the
          // value.
          if (masterColumn.isVirtual() == column.isVirtual()
           &&(column.isVirtual() || column.getMappedEntityQName().equals(masterColumn.getMappedEntityQName()))
           && column.getPropertyName().equals(masterColumn.getPropertyName())) {
            try {
              column.setDefaultValue(masterColumn.getDefaultValue());
            } catch (PropertyValidationException e) {
              /*
               * Ignored, the default value is left unset
               */
            }
          }
        }
      }
    }
    outputData.setData(CommonUIDataTypes.PASTE_MAPPING_DATA, bestMatch);
    return CoreUIOutcomes.SUCCESS_OUTCOME;
  }

  // Counts the columns whose map-to index is not -1, which means they take a pasted cell.
  private int countMappedColumns(IWorkingColumnSet columnSet) {
    int c = 0;
    for (IWorkingColumn column : columnSet.getWorkingColumns()) {
      if (column.getMapToColumn() != -1)
        c++;
    }
    return c;
  }
}
