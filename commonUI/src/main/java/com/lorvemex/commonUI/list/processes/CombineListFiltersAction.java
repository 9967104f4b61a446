package com.lorvemex.commonUI.list.processes;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.listFilters.IListFilter;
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
 * <p>
 * Process Description:
 * </p>
 * <p>
 * This action is responsible for checking the new filters (which may cover
 * some of the fields with updated criteria) actions substituting the filters
 * based on the ID.
 * </p>
 * <p>
 * <b>User navigation inputs:</b>
 * </p>
 * <ul>
 * <li><b>ListFilters</b> - a list of existing filters to check for values.</li>
 * <li><b>NewListFilters</b> - a list of filters to check for new values /
 * search critera etc.</li>
 * </ul>
 * <p>
 * <b>Output items:</b>
 * </p>
 * <ul>
 * <li><b>ListFilters</b> - an updated list of filters.</li>
 * </ul>
 * <p>
 * <b>Outcomes:</b>
 * </p>
 * <ul>
 * <li><b>Success</b></li>
 * </ul>
 * 
 */
@Inputs({
    @Input(name="lorvemex.coreUI.ListFilters", type=List.class, required=true),
    @Input(name="lorvemex.coreUI.NewListFilters", type=List.class, required=true)
})
@Outputs({
    @Output(name="lorvemex.coreUI.ListFilters", type=List.class)
})
@Outcomes({"Success"})
public class CombineListFiltersAction implements IUIAction {
    /**
     * Standard Serial version UID.
     */
    private static final long serialVersionUID = 1L;    
    /**
     * Code logger
     */
    private static Logger logger = Logger.getLogger(CombineListFiltersAction.class.getName());
    /**
     * Standard initialiser.
     */
    public CombineListFiltersAction() {
    }

    // Replaces, in place, each existing filter whose id matches a new filter, keeping its
    // position. New filters with no matching id are not added, and the input list object itself is
    // mutated and returned.
    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) 
                throws UIProcessException, ApplicationProcessException {
        List<IListFilter> listFilters = null;
        if (inputData.containsNotNullData(CoreUIDataTypes.LIST_FILTERS_DATA)) {
            listFilters = inputData.getData(CoreUIDataTypes.LIST_FILTERS_DATA);
        } else {
            throw new UIProcessException("MissingData", "The variable 'lorvemex.coreUI.ListFilters' is required as an input");
        }
        List<IListFilter> newListFilters = null;
        if (inputData.containsNotNullData("lorvemex.coreUI.NewListFilters")) {
            newListFilters = inputData.getData("lorvemex.coreUI.NewListFilters");
        } else {
            throw new UIProcessException("MissingData", "The variable 'lorvemex.coreUI.NewListFilters' is required as an input");
        }
        // Move the items from the new list into the list in the correct place
        // (as best as possible).
        for (IListFilter newFilter : newListFilters) {
            // Replacement by remove then add at the same index keeps the list size and order, so
            // the loop index stays valid. The list must therefore be modifiable.
            for (int i = 0; i < listFilters.size(); i++) {
                IListFilter oldFilter = listFilters.get(i);
                // Ids are compared with equals on the old filter's id, so an old filter with a
                // null id causes an exception.
                if (oldFilter.getId().equals(newFilter.getId())) {
                    // Replace!
                    listFilters.remove(i);
                    listFilters.add(i, newFilter);
                }
            }
        }
        outputData.setData(CoreUIDataTypes.LIST_FILTERS_DATA, listFilters);
        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }
}
