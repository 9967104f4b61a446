/*
 * Collects the keys of selected elements from a list of keyed list elements and outputs them as a
 * new list in list order. Items that are not keyed list elements are skipped. A missing or empty
 * input gives an empty list, so the output is set on every normal return.
 */
package com.lorvemex.commonUI.actions;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.list.IKeyedListElement;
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

import java.util.ArrayList;
import java.util.List;

@Inputs({ @Input(name = "lorvemex.coreUI.KeyedElementList", type = List.class) })
@Outputs({ @Output(name = "lorvemex.coreUI.KeysList", type = List.class) })
@Outcomes({ "Success" })
public class GetSelectedKeysAction implements IUIAction {

    private static final long serialVersionUID = 1L;

    public GetSelectedKeysAction() {
    }

    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData,
            IApplicationProcessData outputData)
            throws UIProcessException, ApplicationProcessException {
        // Checked up front so a null argument fails with this message instead of deep inside the
        // data calls.
        if (inputData == null || outputData == null) {
            throw new NullPointerException("Input and output data cannot be null.");
        }
        // Get the list of keyed elements(list elements with keys).
        List<?> keyedListElements = (List<?>) UIActionFunctions.getOptionalDataItem(inputData,
                "lorvemex.coreUI.KeyedElementList");
        // A fresh list is output even when nothing is selected, so later steps can iterate it
        // without a null check.
        List<Object> list = new ArrayList<Object>();
        if (keyedListElements == null || keyedListElements.isEmpty()) {
            outputData.setData(CoreUIDataTypes.KEYS_LIST, list);
            return CoreUIOutcomes.SUCCESS_OUTCOME;
        }
        // For example, A (selected), a plain String, B (not selected) and C (selected) give [key
        // of A, key of C].
        for (Object keyListElement : keyedListElements) {
            if (keyListElement instanceof IKeyedListElement) {
                IKeyedListElement<?> keyedListElement = (IKeyedListElement<?>) keyListElement;
                if (keyedListElement.getSelected()) {
                    // Keys are added as they are, so duplicate keys in the input stay duplicated.
                    list.add(keyedListElement.getKey());
                }
            }
        }
        outputData.setData(CoreUIDataTypes.KEYS_LIST, list);
        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }

}
