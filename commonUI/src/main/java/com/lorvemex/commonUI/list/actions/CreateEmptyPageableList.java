/*
 * Writes a new, empty PageableArrayList to the list data output and returns the success outcome.
 * When list criteria with page info are supplied, the row offset and rows per page are copied from
 * that page info onto the list. Otherwise the list keeps the defaults that PageableArrayList gives
 * it.
 */
package com.lorvemex.commonUI.list.actions;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.list.IPageableList;
import com.lorvemex.core.database.list.PageableArrayList;
import com.lorvemex.core.servers.IListCriteria;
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
 * The CreateEmptyPageableList is an IUIAction implementation that populates the output
 * data with an empty pageable list.
 */
@Inputs({@Input(name = "lorvemex.coreUI.ListCriteria", type = IListCriteria.class)})
@Outputs({@Output(name = "lorvemex.coreUI.List", type = List.class)})
@Outcomes(value = "Success")
public class CreateEmptyPageableList implements IUIAction
{
    private static final long serialVersionUID = 1L;

    /**
     * {@inheritDoc}
     */
    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) throws UIProcessException,
            ApplicationProcessException
    {
        // The criteria are optional, and the null fallback lets the paging step below be skipped
        // when none are given.
        IListCriteria criteria = (IListCriteria) UIActionFunctions.getOptionalDataItem(
                inputData, CoreUIDataTypes.LIST_CRITERIA_DATA, null);
        // No rows are ever added, so the list stays empty and only carries paging settings.
        IPageableList<?> pageableList = new PageableArrayList();
        // Both checks are needed. Criteria may be absent, and criteria whose page info was cleared
        // (as CountListAction does with setPageInfo(null)) would otherwise fail on getPageInfo().
        if (criteria != null && criteria.getPageInfo() != null)
        {
            // For example, page info with row offset 40 and row count 20 gives an empty list
            // reporting offset 40 and 20 rows per page.
            pageableList.setCurrentRowOffset(criteria.getPageInfo().getRowOffset());
            pageableList.setRowsPerPage(criteria.getPageInfo().getRowCount());
        }
        // The list is written whether or not paging was applied.
        outputData.setData(CoreUIDataTypes.LIST_DATA, pageableList);
        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }
}
