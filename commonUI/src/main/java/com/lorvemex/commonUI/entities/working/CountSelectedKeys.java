/*
 * Counts how many rows of a list are marked as selected in a map from entry keys to flags, and
 * outputs that number. execute requires both the list and the map, walks the list once and looks
 * each row's key up in the map. It has a single Success outcome and throws MissingData when either
 * input is absent or null.
 */
package com.lorvemex.commonUI.entities.working;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.workingCopy.data.IWorkingCopyDataEntry;
import com.lorvemex.core.workingCopy.data.IWorkingCopyDataEntryKey;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.List;
import java.util.Map;

/**
 * Action that counts the number of selected entries in a list, based upon the way that the entries appear in a
 * selection map.
 */
@Inputs({
        @Input(name = "lorvemex.coreUI.List", type = List.class, required = true),
        @Input(name = "lorvemex.commonUI.SelectionMap", type = Map.class, required = true)
})
@Outputs({
        @Output(name = "lorvemex.commonUI.SelectedCount", type = Integer.class)
})
@Outcomes({"Success"})
public class CountSelectedKeys implements IUIAction
{
	private static final long serialVersionUID = 1L;
    // The count is output as an Integer under this name, which matches the @Output annotation.
    public static final String SELECTED_COUNT_DATA_NAME = "lorvemex.commonUI.SelectedCount";
    public static final IApplicationProcessDataType SELECTED_COUNT_DATA = new ApplicationProcessDataType(SELECTED_COUNT_DATA_NAME,
                                                                                                         Integer.class.getName());

	private static Logger logger = Logger.getLogger(CountSelectedKeys.class.getName());

    /**
     * {@inheritDoc}
     */
    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) throws UIProcessException, ApplicationProcessException
    {
        List<IWorkingCopyDataEntry> list = null;
        // The list is checked before the map, so when both are missing only the list is reported.
        if (inputData.containsNotNullData("lorvemex.coreUI.List"))
        {
            list = (List<IWorkingCopyDataEntry>) inputData.getData("lorvemex.coreUI.List");
            Map<IWorkingCopyDataEntryKey, Boolean> selectionMap = null;
            if (inputData.containsNotNullData("lorvemex.commonUI.SelectionMap"))
            {
                // A key mapped to Boolean.FALSE is not counted as selected.
                selectionMap = (Map<IWorkingCopyDataEntryKey, Boolean>) inputData.getData("lorvemex.commonUI.SelectionMap");
                int selectionCount = 0;
                // Counting is driven by the list, not the map: map keys with no matching row are
                // ignored, and two rows with equal keys are each counted.
                for (IWorkingCopyDataEntry entry : list)
                {
                    // Keys absent from the map are not selected, but a key mapped to TRUE or to
                    // null is. Example: rows A, B, C with the map {A: TRUE, B: FALSE, D: TRUE}
                    // give a count of 1.
                    if (selectionMap.containsKey(entry.getKey()) && !Boolean.FALSE.equals(selectionMap.get(entry.getKey())))
                    {
                        selectionCount++;
                    }
                }
                // An empty list yields a count of zero, which is still reported as Success.
                outputData.setData(SELECTED_COUNT_DATA, selectionCount);
                return CoreUIOutcomes.SUCCESS_OUTCOME;
            } else
            {
                throw new UIProcessException("MissingData", "The variable 'lorvemex.commonUI.SelectionMap' is required as an input");
            }
        } else
        {
            throw new UIProcessException("MissingData", "The variable 'lorvemex.coreUI.List' is required as an input");
        }
    }
}
