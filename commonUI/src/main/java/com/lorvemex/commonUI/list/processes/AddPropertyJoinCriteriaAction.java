/*
 * Overrides the join-property hook of AddJoinCriteriaAction so the join it adds to the list
 * criteria pairs a from property with a to property. Both property names are required inputs and
 * are passed to a new PropertyJoinProperty in that order.
 */
package com.lorvemex.commonUI.list.processes;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.database.list.IJoinProperty;
import com.lorvemex.core.database.list.PropertyJoinProperty;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.UIProcessException;

/**
 * This UI action is used to add a join criteria for the input current list 
 * criteria, which is using a PropertyJoinProperty.
 * 
 */

@Inputs({
    @Input(name = "lorvemex.commonUI.JoinName", type = String.class, required = true),
    @Input(name = "lorvemex.coreUI.ListCriteria", type = IListCriteria.class, required = true),
    @Input(name = "lorvemex.commonUI.FromProperty", type = String.class, required = true),
    @Input(name = "lorvemex.commonUI.ToProperty", type = String.class, required = true), })
    
@Outputs({
    @Output(name = "lorvemex.coreUI.ListCriteria", type = IListCriteria.class) })

@Outcomes("Success")
public class AddPropertyJoinCriteriaAction extends AddJoinCriteriaAction {

	/** The serialVersionUID */
	private static final long serialVersionUID = 1L;
	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected IJoinProperty getJoinProperty(IApplicationProcessData inputData) 
	throws UIProcessException, ApplicationProcessException {
		
		// get the join properties from the data
		String fromProperty = (String) UIActionFunctions.getRequiredDataItem(inputData, CommonUIDataTypes.FROM_PROPERTY_DATA);
		// Both names go through the required-item helper; the from property is read first.
		String toProperty = (String) UIActionFunctions.getRequiredDataItem(inputData, CommonUIDataTypes.TO_PROPERTY_DATA);
		
		// A new join property is made on each call, with the from name first and the to name
		// second.
		return new PropertyJoinProperty(fromProperty, toProperty);
	}
}
