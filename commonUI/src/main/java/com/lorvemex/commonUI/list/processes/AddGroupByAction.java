/*
 * Appends one grouping entry to a list criteria and returns the criteria as output. Exactly one of
 * a column name or a group-by id must be supplied. A column name becomes a GroupByColumn in the
 * criteria's group-by column list, and an id becomes a GroupBy in its group-by list. The criteria
 * and both lists are created when absent, so this action alone can build a criteria from nothing.
 */
package com.lorvemex.commonUI.list.processes;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.servers.GroupBy;
import com.lorvemex.core.servers.GroupByColumn;
import com.lorvemex.core.servers.IGroupByColumn;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.ListCriteria;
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

import java.util.ArrayList;

/**
 * UI Action for adding a group by column or a group by to a list criteria object.
 */

@Inputs({
    @Input(name = "lorvemex.coreUI.ListCriteria", type = IListCriteria.class)
    ,@Input(name = "lorvemex.coreUI.GroupByColumnName", type = String.class)
    ,@Input(name = "lorvemex.coreUI.GroupById", type = String.class)
})
@Outputs( { 
    @Output(name = "lorvemex.coreUI.ListCriteria", type = IListCriteria.class)
})
@Outcomes( {"Success" } )
public class AddGroupByAction implements IUIAction
{

    private static final long serialVersionUID = 1L;


    /**
     * Adds the group by column or group by ID to the list criteria, creating the criteria if none is given.
     */
    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData,
            IApplicationProcessData outputData) throws UIProcessException, ApplicationProcessException
    {
        IListCriteria listCriteria = null;
        if (inputData.containsNotNullData("lorvemex.coreUI.ListCriteria"))
        {
            listCriteria = (IListCriteria)inputData.getData("lorvemex.coreUI.ListCriteria");
        }
        String columnName = (String)UIActionFunctions.getOptionalDataItem(inputData, "lorvemex.coreUI.GroupByColumnName");
        String groupById = (String)UIActionFunctions.getOptionalDataItem(inputData, "lorvemex.coreUI.GroupById");
        // Null and empty strings count the same here, so leaving both inputs blank fails with
        // MissingData.
        if (StringUtils.isEmpty(columnName) && StringUtils.isEmpty(groupById))
        {
            throw new UIProcessException("MissingData",
                    "One of 'lorvemex.coreUI.GroupByColumnName' or 'lorvemex.coreUI.GroupById' must be supplied");
        }
        // Supplying both inputs is rejected as a configuration error; the action does not pick one
        // of them.
        if (StringUtils.notEmpty(columnName) && StringUtils.notEmpty(groupById))
        {
            throw new UIProcessException("ConfigurationError",
                    "Only One of 'lorvemex.coreUI.GroupByColumnName' or 'lorvemex.coreUI.GroupById' may be supplied");
        }
        // A missing criteria is not an error. A new one is started, so the first grouping can come
        // from this action.
        if (listCriteria == null)
        {
            listCriteria = new ListCriteria();
        }
        if (StringUtils.notEmpty(columnName))
        {
            // The list is created on first use, and later calls append to it. Running twice with
            // "region" adds two entries for the same column, because duplicates are not checked.
            if (listCriteria.getGroupByColumns() == null)
            {
                listCriteria.setGroupByColumns(new ArrayList<>());
            }
            IGroupByColumn groupBy = new GroupByColumn();
            groupBy.setColumnName(columnName);
            listCriteria.getGroupByColumns().add(groupBy);
        }
        else // GroupById is not empty
        {
            // This branch is reached only with a non-empty id, because the two checks above rule
            // out every other case.
            if (listCriteria.getGroupBy() == null)
            {
                listCriteria.setGroupBy(new ArrayList<>());
            }
            GroupBy groupBy = new GroupBy(groupById);
            listCriteria.getGroupBy().add(groupBy);
        }
        // The criteria given as input is changed in place and also written to the output under the
        // same data type.
        outputData.setData(CoreUIDataTypes.LIST_CRITERIA_DATA, listCriteria);
        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }

}
