/*
 * Adds one or more order-by properties to a list criteria from a comma-separated string of column
 * names. The criteria come from the input, or a new ListCriteria when none is given. Every column
 * gets the same sort direction, which defaults to ascending. The changed criteria are written back
 * to the output.
 */
package com.lorvemex.commonUI.list.processes;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.ListCriteria;
import com.lorvemex.core.servers.OrderByProperty;
import com.lorvemex.core.servers.SortDirection;
import com.lorvemex.core.utilities.StringUtils;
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

/**
 * 
 * This UI action adds a property to order by.
 * 
 * 
 */
@Inputs({ @Input(name = "lorvemex.coreUI.ListOrderByColumnName", type = String.class, required = true),
        @Input(name = "lorvemex.coreUI.ListOrderBySortDirection", type = SortDirection.class),
        @Input(name = "lorvemex.coreUI.ListCriteria", type = IListCriteria.class) })
@Outputs({ @Output(name = "lorvemex.coreUI.ListCriteria", type = IListCriteria.class) })
@Outcomes("Success")
public class AddOrderByPropertyAction implements IUIAction {

    /** The serialVersionUID */
    private static final long serialVersionUID = 1L;

    // Reads the column names, criteria and direction, appends an OrderByProperty per column and
    // outputs the same criteria object it changed.
    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
            throws UIProcessException, ApplicationProcessException {

        // The column names are required and may hold several names separated by commas.
        String columnNames = (String) UIActionFunctions.getRequiredDataItem(inputData,
                CommonUIDataTypes.LIST_ORDER_BY_COLUMN_NAME_DATA);
        // A new ListCriteria is created when the input has none, so the properties are then the
        // only ordering on it.
        IListCriteria criteria = (IListCriteria) UIActionFunctions.getOptionalDataItem(inputData,
                CoreUIDataTypes.LIST_CRITERIA_DATA, new ListCriteria());
        // The direction is not set per column; one value applies to all names in the string.
        SortDirection sortDirection = (SortDirection) UIActionFunctions.getOptionalDataItem(inputData,
                CommonUIDataTypes.LIST_ORDER_BY_SORT_DIRECTION_DATA, SortDirection.ASCENDING);

        // add all properties as order by
        String[] columnNamesArray = StringUtils.splitString(columnNames, ',');
        // For example "name,date" with no direction given adds name ascending, then date
        // ascending, after any order-by properties the criteria already held.
        for (String columnName : columnNamesArray) {
            criteria.addOrderByProperty(new OrderByProperty(columnName, sortDirection));
        }

        // The same criteria instance is output, so a caller holding the input criteria also sees
        // the added properties.
        outputData.setData(CoreUIDataTypes.LIST_CRITERIA_DATA, criteria);

        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }
}
