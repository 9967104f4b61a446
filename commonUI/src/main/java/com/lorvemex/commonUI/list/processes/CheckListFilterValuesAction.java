package com.lorvemex.commonUI.list.processes;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.ApplicationProcessOutcome;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.listFilters.IListFilter;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * <p>
 * Process Description:
 * </p>
 * <p>
 * This action is responsible for checking the list filter values to determine
 * which are present / applied, and outputting them as a set of values of the
 * names of the filters that are applied.
 * </p>
 * <p>
 * <b>User navigation inputs:</b>
 * </p>
 * <ul>
 * <li><b>ListFilters</b> - a list of available filters to check for values.</li>
 * </ul>
 * <p>
 * <b>Output items:</b>
 * </p>
 * <ul>
 * <li><b>FilterNamesSet</b> - a set of names of filters that have applied
 * values (in case you just want to show something like 'Filtered by records').</li>
 * </ul>
 * <p>
 * <b>Outcomes:</b>
 * </p>
 * <ul>
 * <li><b>Empty</b> - no filtered values were provided.</li>
 * <li><b>ValuesPresent</b> - one or more filters were applied.</li>
 * </ul>
 * 
 */
@Inputs({
    @Input(name="lorvemex.coreUI.ListFilters", type=List.class, required=true)
})
@Outputs({
    @Output(name="lorvemex.commonUI.FilterNamesSet", type=Set.class)
})
@Outcomes({"Empty", "ValuesPresent"})
public class CheckListFilterValuesAction implements IUIAction {
    /**
     * Standard Serial version UID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The data item for holding the list of applied filter ids.
     */
    public static final IApplicationProcessDataType FILTER_NAMES_SET_DATA = new
            ApplicationProcessDataType("lorvemex.commonUI.FilterNamesSet", Set.class.getName());
    /**
     * The empty list filters outcome.
     */
    public static final IApplicationProcessOutcome EMPTY_OUTCOME = 
            new ApplicationProcessOutcome("Empty");
    /**
     * The values present list filters outcome.
     */
    public static final IApplicationProcessOutcome VALUES_PRESENT_OUTCOME = 
            new ApplicationProcessOutcome("ValuesPresent");
    
    /**
     * Code logger
     */
    private static Logger logger = Logger.getLogger(CheckListFilterValuesAction.class.getName());
    /**
     * Standard initialiser.
     */
    public CheckListFilterValuesAction() {
    }

    // The output set holds the ids of the filters reporting themselves applicable. Duplicate ids
    // collapse into one entry.
    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) 
                throws UIProcessException, ApplicationProcessException {
        List<IListFilter> listFilters = null;
        // A missing or null filter list is an error, not an "Empty" outcome.
        if (inputData.containsNotNullData("lorvemex.coreUI.ListFilters")) {
            listFilters = inputData.getData("lorvemex.coreUI.ListFilters");
            Set<String> availableFilters = new HashSet<String>();
            for (IListFilter filter : listFilters) {
                if (filter.isApplicable()) {
                    availableFilters.add(filter.getId());
                }
            }
            // The set is written to output before the outcome is chosen, so the "Empty" path still
            // gets an empty, non-null set.
            outputData.setData(FILTER_NAMES_SET_DATA, availableFilters);
            // An empty input list and a list with no applicable filters both give "Empty".
            if (availableFilters.isEmpty()) {
                return EMPTY_OUTCOME;
            }
            return VALUES_PRESENT_OUTCOME;
        } 
        throw new UIProcessException("MissingData", "The variable 'lorvemex.coreUI.ListFilters' is required as an input");
    }
}
