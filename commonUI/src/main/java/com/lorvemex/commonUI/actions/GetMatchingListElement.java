package com.lorvemex.commonUI.actions;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.entities.IEntityKey;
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
 * Finds the first element of a keyed list whose key equals the given key, and leaves the output
 * unset when none matches.
 */
@Inputs({ @Input(name = "lorvemex.coreUI.KeyedElementList", type = List.class, required = true),
        @Input(name = "lorvemex.coreUI.Key", type = IEntityKey.class, required = true)
    })
@Outputs({ @Output(name = "lorvemex.coreUI.ListElement", type = IKeyedListElement.class) })
@Outcomes({ "Success" })
public class GetMatchingListElement implements IUIAction {
    private static final long serialVersionUID = 1L;

    public GetMatchingListElement() {
    }

    @Override
    public IApplicationProcessOutcome execute(final IApplicationProcessData inputData,
            final IApplicationProcessData outputData)
            throws UIProcessException, ApplicationProcessException {

        // Get the list of keyed elements(list elements with keys).
        final List<?> list = (List<?>) UIActionFunctions.getOptionalDataItem(inputData, "lorvemex.coreUI.KeyedElementList");

        // Get the key of the element that we need to get.
        final IEntityKey key = (IEntityKey) UIActionFunctions.getOptionalDataItem(inputData, "lorvemex.coreUI.Key");

        // Where we will store the element we've found.
        IKeyedListElement<?> result = null;

        // If we've got a list to search and a key to search for
        if ((list != null) && (key != null)) {
            // Go through the list
            for (final Object element : list) {
                // Is the object actually a list element?
                if (element instanceof IKeyedListElement) {
                    // Get the key of the list element
                    final Object elementKey = ((IKeyedListElement<?>) element).getKey();

                    // If this is the key we need
                    if (key.equals(elementKey)) {
                        // Store the result so we can stop searching the list
                        result = (IKeyedListElement<?>) element;
                        break;
                    }
                }
            }
        }

        // Did we find the result?
        if (result != null) {
            outputData.setData(CoreUIDataTypes.LIST_ELEMENT_DATA, result);
        }

        // Success is returned whether or not a match was found, so callers must test for the
        // output.
        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }
}
