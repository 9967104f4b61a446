package com.lorvemex.commonUI.entities.working;

import com.lorvemex.commonUI.CommonUIDataTypes;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Splits pasted text into rows on newlines and into cells on tabs. Newlines inside double quotes
 * do not end a row. Every row is padded to the same width.
 */
@Inputs({
  @Input(name="lorvemex.commonUI.PastedValue", type=String.class, required=true)
})
@Outputs({
  @Output(name="lorvemex.commonUI.PastedList", type=List.class)
})
@Outcomes({
  "Success"
})
public class SplitPastedDataAction
 implements IUIAction {

  private static final long serialVersionUID = 1L;
  private static Logger logger = Logger.getLogger(SplitPastedDataAction.class.getName());

  @Override
  public IApplicationProcessOutcome execute(IApplicationProcessData inputData,
    IApplicationProcessData outputData)
  throws UIProcessException,
         ApplicationProcessException {

    String pastedValue = null;
    if (inputData.containsNotNullData("lorvemex.commonUI.PastedValue")) {
      pastedValue = (String)inputData.getData("lorvemex.commonUI.PastedValue");
    } else {
      throw new UIProcessException("MissingData",
        "The variable 'lorvemex.commonUI.PastedValue' is required as an input");
    }
    List<String[]> resultList = new ArrayList<String[]>();
    int maxCols = 0;
    /*
     * We are going to have to do this in a quote-aware way, as if fields are quoted then the value could span
     * more than one line, i.e.:
     *
     * firstLine   secondCol   "This is part one of other field
     * more on this line"  another value
     *
     */
    int s = 0;
    // A quote toggles the state, so a doubled quote closes and reopens it. The quote characters
    // stay in the cell text.
    boolean inQuotes = false;
    for (int e = 0; e < pastedValue.length(); e++) {
      char ch = pastedValue.charAt(e);
      if (inQuotes) {
        if (ch == '"') {
          inQuotes = false;
        }
      } else {
        if (ch == '"') {
          inQuotes = true;
        } else {
          if (ch == '\n') {
            /*
             * end-of line, need to break out the section...
             */
            int end = (e > s && pastedValue.charAt(e - 1) == '\r') ? e - 1 : e;
            CharSequence seq = pastedValue.subSequence(s, end);
            String line = seq.toString().trim();
            // Blank or whitespace-only lines are dropped. The untrimmed text is split, so leading
            // and trailing tabs still count as cells.
            if (line.length() > 0) {
              maxCols = Math.max(maxCols, handleLine(resultList, pastedValue.subSequence(s, end)));
            }
            s = e + 1;
          }
        }
      }
    }
    // The final line without a newline is added even when it is blank, unlike the lines inside the
    // loop.
    if (s < pastedValue.length()) {
      /*
       * Outstanding characters to process:
       */
      maxCols = Math.max(maxCols, handleLine(resultList, pastedValue.subSequence(s, pastedValue.length())));
    }
    /*
     * Now we need to pad out all arrays so that they are all of the same length:
     */
    for (int i = 0; i < resultList.size(); i++) {
      String[] line = resultList.get(i);
      if (line.length < maxCols) {
        // Padding cells are null, not empty strings. For rows of 2 and 4 cells, the 2-cell row
        // becomes 4 with nulls at indexes 2 and 3.
        String[] newLine = new String[maxCols];
        System.arraycopy(line, 0, newLine, 0, line.length);
        resultList.set(i, newLine);
      }
    }
    outputData.setData(CommonUIDataTypes.PASTED_LIST_DATA, resultList);
    return CoreUIOutcomes.SUCCESS_OUTCOME;
  }

  private int handleLine(List<String[]> resultList, CharSequence line) {
    // String.split drops trailing empty strings, so trailing tabs do not add cells. Padding later
    // restores the width.
    String[] cols = line.toString().split("\t");
    resultList.add(cols);
    return cols.length;
  }
}
