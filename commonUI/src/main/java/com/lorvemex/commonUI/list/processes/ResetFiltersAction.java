/*
 * Resets every filter in an incoming filter list and passes the same list back out as the process
 * output. The filters are changed in place, so anything else holding this list sees the reset
 * values too.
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
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.List;

@Inputs(
		{
			@Input(name="lorvemex.coreUI.ListFilters",type=java.util.List.class,required=true)	
		}
		)

@Outputs(
		{
			@Output(name="lorvemex.coreUI.ListFilters",type=java.util.List.class)	
		}
	)

@Outcomes("Success")
public class ResetFiltersAction implements IUIAction {
	
	private static final long serialVersionUID = 1l;
	
	private static Logger logger = Logger.getLogger(ResetFiltersAction.class.getName());

	
	public ResetFiltersAction() {
		
	}
	
	public IApplicationProcessOutcome execute(
			IApplicationProcessData inputData,
			IApplicationProcessData outputData) throws UIProcessException,
			ApplicationProcessException {
		List<IListFilter> listFilters = null;
		// The entry must be present and non-null. A missing or null entry skips this block and
		// reaches the MissingData exception below rather than producing empty output.
		if(inputData.containsNotNullData("lorvemex.coreUI.ListFilters")){
			listFilters =(List<IListFilter>)inputData.getData("lorvemex.coreUI.ListFilters");
			if(listFilters != null){
				for(IListFilter filter : listFilters){
					filter.reset();
				}
				
			}
			// The list written out is the same reference that came in, with its filters now reset.
			outputData.setData(CoreUIDataTypes.LIST_FILTERS_DATA, listFilters);
			return CoreUIOutcomes.SUCCESS_OUTCOME;
		}
		throw new UIProcessException("MissingData","The variable 'lorvemex.coreUI.ListFilters' is required as an input");
		
	}
	
	

}
