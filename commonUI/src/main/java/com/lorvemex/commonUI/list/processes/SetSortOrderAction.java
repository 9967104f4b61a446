/*
 * Adds one sort rule, made of a property name and a direction, to list criteria and hands the
 * criteria back out. The property name and the ascending flag must be present and non-null, or a
 * MissingData exception is thrown. The criteria may be absent, in which case a new ListCriteria is
 * created to carry the rule.
 */
package com.lorvemex.commonUI.list.processes;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.ListCriteria;
import com.lorvemex.core.servers.OrderByProperty;
import com.lorvemex.core.servers.SortDirection;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

@Inputs(
			{
				@Input(name="lorvemex.coreUI.ListCriteria",type=IListCriteria.class,required=true),
				@Input(name="lorvemex.coreUI.PropertyName",type=String.class,required=true),
				@Input(name="lorvemex.coreUI.SortAscending",type=Boolean.class,required=true)
			}
		)
@Outputs(
			{
				@Output(name="lorvemex.coreUI.ListCriteria",type=IListCriteria.class)	
			}
		
		)
@Outcomes({"Success"})

public class SetSortOrderAction implements IUIAction {
	
	private static final long serialVersionUID = 1l;
	
	public SetSortOrderAction() {
		
	}

	public IApplicationProcessOutcome execute(IApplicationProcessData inputData,
			IApplicationProcessData outputData) throws UIProcessException,
			ApplicationProcessException {
		IListCriteria listCriteria = null;
		// Absent or null criteria leave listCriteria null here and throw nothing; the gap is
		// filled only after the other two inputs are checked.
		if(inputData.containsNotNullData("lorvemex.coreUI.ListCriteria")){
			listCriteria = (IListCriteria)inputData.getData("lorvemex.coreUI.ListCriteria");
		}
		String propertyName = null;
		if(inputData.containsNotNullData("lorvemex.coreUI.PropertyName")){
			propertyName = (String)inputData.getData("lorvemex.coreUI.PropertyName");
		}else{
			throw new UIProcessException("MissingData","The variable 'lorvemex.coreUI.PropertyName' is required as an input");
		}
		Boolean ascending = null;
		if(inputData.containsNotNullData("lorvemex.coreUI.SortAscending")){
			ascending = (Boolean)inputData.getData("lorvemex.coreUI.SortAscending");
		}else{
			throw new UIProcessException("MissingData","The variable 'lorvemex.coreUI.SortAscending' is required as an input");
		}
		// Because this runs after both required inputs are validated, a missing input throws
		// before any criteria object is built.
		if(listCriteria == null){
			listCriteria = new ListCriteria();
		}
		// The Boolean is unboxed, so true maps to ASCENDING and false to DESCENDING. For example,
		// PropertyName "name" with SortAscending false adds an OrderByProperty for "name" in
		// DESCENDING order.
		listCriteria.addOrderByProperty(new OrderByProperty(propertyName,(ascending) ? SortDirection.ASCENDING : SortDirection.DESCENDING));
		outputData.setData(CoreUIDataTypes.LIST_CRITERIA_DATA, listCriteria);
		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}

}
