/*
 * Writes a new, empty PagedArrayList, built with a single column name "ID", to the list data
 * output and returns success. Paging values are copied from the criteria's page info only when
 * both the criteria and the page info exist.
 */
package com.lorvemex.commonUI.list.actions;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.list.IPagedList;
import com.lorvemex.core.database.list.PagedArrayList;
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
 * Populates the output data with an empty paged list.
 */
@Inputs(
	{
		@Input(name="lorvemex.coreUI.ListCriteria", type=IListCriteria.class),
	}
)
@Outputs(
	{
		@Output(name="lorvemex.coreUI.List", type=List.class),
	}
)
@Outcomes(
	{
		"Success"
	}
)
public class CreateEmptyPagedList implements IUIAction
{

	private static final long serialVersionUID = 1L;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData,
			IApplicationProcessData outputData) throws UIProcessException,
			ApplicationProcessException
	{
		// A missing criteria item yields null here rather than an error, and the guard below
		// handles that case.
		IListCriteria criteria = (IListCriteria) UIActionFunctions.getOptionalDataItem(inputData, 
				CoreUIDataTypes.LIST_CRITERIA_DATA, null);
		// The column array gives the list one column named "ID"; no rows are ever added.
		IPagedList<?> results = new PagedArrayList(new String[]{"ID"});
		// Without this guard, criteria lacking page info would cause a NullPointerException on the
		// chained getPageInfo() calls.
		if(criteria != null && criteria.getPageInfo() != null){
			// For example, an offset of 0 and a count of 25 make an empty first page sized for 25
			// rows.
			results.setCurrentRowOffset(criteria.getPageInfo().getRowOffset());
			results.setRowsPerPage(criteria.getPageInfo().getRowCount());
		}
		outputData.setData(CoreUIDataTypes.LIST_DATA, results);	
		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}

}
