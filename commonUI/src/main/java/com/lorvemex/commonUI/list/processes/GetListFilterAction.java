/*
 * Looks up one filter by its identifier in a supplied list of list filters and reports whether it
 * was found. execute reads the filter list and then the identifier from the input data, and throws
 * a MissingData UIProcessException when either is absent or null. It then scans the list in order
 * and writes the first filter whose identifier equals the requested one to the output data with a
 * Success outcome. If nothing matches, it returns NoData and writes nothing.
 */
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
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.List;

/**
 * Retrieves a list filter from a list of filters by it's identifier. If the filter cannot be found a no data outcome is returned.
 */
@Inputs({
    @Input(name="lorvemex.coreUI.ListFilters", type = List.class, required=true),
    @Input(name="lorvemex.coreUI.FilterId", type = String.class, required=true)
})
@Outputs ({
    @Output(name="lorvemex.coreUI.ListFilter", type=IListFilter.class),
})
@Outcomes({"Success","NoData"})
public class GetListFilterAction implements IUIAction {
    /**
     * The serial version UID for this class.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * Local access to logging.
     */
    private static Logger logger = Logger.getLogger(GetListFilterAction.class.getName());

    /* (non-Javadoc)
     * @see com.lorvemex.coreUI.actions.IUIAction#execute(com.lorvemex.core.application.process.IApplicationProcessData, com.lorvemex.core.application.process.IApplicationProcessData)
     */
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) throws UIProcessException,
        ApplicationProcessException
    {
        List<IListFilter> listFilters = null;

        // The list is checked before the identifier, so when both are missing the error names
        // ListFilters.
        if (inputData.containsNotNullData("lorvemex.coreUI.ListFilters"))
        {
            listFilters = (List<IListFilter>) inputData.getData("lorvemex.coreUI.ListFilters");

            String filterId = null;

            if (inputData.containsNotNullData("lorvemex.coreUI.FilterId"))
            {
                filterId = (String) inputData.getData("lorvemex.coreUI.FilterId");

                // scan list filters looking for the requested identifier
                for (IListFilter tempFilter : listFilters)
                {
                    // The comparison is an exact String equals, so case and spaces matter. With
                    // duplicate identifiers the earliest filter wins: filters with id "a" at
                    // positions 0 and 3 give the one at position 0. An empty list skips the loop
                    // and falls through to NoData.
                    if ( tempFilter.getId().equals(filterId))
                    {
                        // Only a match is written to the output; on the NoData path the output
                        // data is left as it was.
                        outputData.setData(AddListFilterAction.LIST_FILTER_DATA, tempFilter);
                        return CoreUIOutcomes.SUCCESS_OUTCOME;
                    }
                }

                // filter not found
                return CoreUIOutcomes.NO_DATA_OUTCOME;
            } 
            else
            {
                throw new UIProcessException("MissingData", "The variable 'lorvemex.coreUI.FilterId' is required as an input");
            }
        }
        else
        {
            throw new UIProcessException("MissingData", "The variable 'lorvemex.coreUI.ListFilters' is required as an input");
        }
    }
}
