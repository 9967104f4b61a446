/*
 * Removes elements from the input list, in place, when their key string matches one seen earlier,
 * so only the first occurrence of each key is kept. The same list object is then written as the
 * list output. Elements that are not ListElement instances are left untouched and never checked.
 * If the input list is missing or null, no output is set and success is still returned.
 */
package com.lorvemex.commonUI.list.actions;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.list.ListElement;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The FilterDuplicateListElementsAction is an IUIAction implementation that removes list
 * elements with duplicate keys from the input list and places the list in the output data.
 */
@Inputs({ @Input(name = "lorvemex.coreUI.List", type = List.class) })
@Outputs({ @Output(name = "lorvemex.coreUI.List", type = List.class) })
@Outcomes(value = "Success")
public class FilterDuplicateListElementsAction implements IUIAction
{
    private static final long serialVersionUID = 1L;

    // The warnings are suppressed because the input list is handled as a raw List.
    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
            throws UIProcessException, ApplicationProcessException
    {
        // When this test fails, the method skips straight to returning success with no list
        // output.
        if (inputData.containsNotNullData("lorvemex.coreUI.List"))
        {
            // get input list
            List elements = (List) inputData.getData("lorvemex.coreUI.List");

            // keys of the list elements seen so far
            Set<String> customElementsKeys = new HashSet<String>(elements.size());

            // An explicit Iterator is used so that elements can be removed with i.remove() during
            // the loop. The list must therefore support removal through its iterator.
            Iterator<?> i = elements.iterator();
            while (i.hasNext())
            {
                Object element = i.next();
                // Elements of other types stay in the list and are not tracked.
                if (element instanceof ListElement)
                {
                    ListElement le = (ListElement) element;
                    // Keys are compared by their toString() value. For example, keys "A", "B", "A"
                    // leave the list as A, B, with the third element removed.
                    if (customElementsKeys.contains(le.getKey().toString()))
                    {
                        i.remove();
                    }
                    else
                    {
                        // Records the first occurrence so that later elements with the same key
                        // are removed.
                        customElementsKeys.add(le.getKey().toString());
                    }
                }
            }
            // put the filtered list in the output data
            outputData.setData(CoreUIDataTypes.LIST_DATA, elements);
        }

        // Success is the only outcome, whether or not anything was removed.
        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }
}
