/*
 * Builds a constant join property, which pairs one property with a fixed value and a data type,
 * for the join-criteria action this class extends. It supplies that property by overriding
 * getJoinProperty. The property names, value and data type name come from input, and an optional
 * comparison operator and or-null flag refine the result.
 */
package com.lorvemex.commonUI.list.processes;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.database.list.ConstantJoinProperty;
import com.lorvemex.core.database.list.IConstantJoinProperty;
import com.lorvemex.core.database.list.IJoinProperty;
import com.lorvemex.core.listFilters.ComparisonOperators;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.UIProcessException;

@Inputs({
	@Input(name="lorvemex.commonUI.JoinName", type=String.class, required=true),
	@Input(name="lorvemex.coreUI.ListCriteria", type=IListCriteria.class, required=true),
	@Input(name="lorvemex.commonUI.FromProperty", type=String.class),
	@Input(name="lorvemex.commonUI.ToProperty", type=String.class),
	@Input(name="lorvemex.commonUI.Value", type=Object.class, required=true),
	@Input(name="lorvemex.commonUI.DataType", type=String.class, required=true),
	@Input(name="lorvemex.commonUI.ComparisonOperator", type=String.class),
	@Input(name="lorvemex.commonUI.OrNull", type=Boolean.class) 
})
@Outputs(
	{
	@Output(name="lorvemex.coreUI.ListCriteria", type=IListCriteria.class)
	}
)
@Outcomes( 
	{
	"Success"
	}
)
public class AddConstantJoinCriteriaAction extends AddJoinCriteriaAction {
	
	private static final long serialVersionUID = 1L;

	@Override
	protected IJoinProperty getJoinProperty(IApplicationProcessData input) throws UIProcessException, ApplicationProcessException {
		String fromProperty = (String)UIActionFunctions.getOptionalDataItem(input, CommonUIDataTypes.FROM_PROPERTY_DATA);
		String toProperty = (String)UIActionFunctions.getOptionalDataItem(input, CommonUIDataTypes.TO_PROPERTY_DATA);
		Object value = UIActionFunctions.getRequiredDataItem(input, CommonUIDataTypes.VALUE_DATA);
		String dataType = (String)UIActionFunctions.getRequiredDataItem(input, CommonUIDataTypes.DATA_TYPE_DATA);
		String comparisonOperator = (String)UIActionFunctions.getOptionalDataItem(input, CommonUIDataTypes.COMPARISON_OPERATOR_DATA);
		Boolean orNull = (Boolean)UIActionFunctions.getOptionalDataItem(input, CommonUIDataTypes.OR_NULL_DATA);

		// At least one property name is needed. When both are given only fromProperty is used and
		// toProperty is ignored. For example, from null and to "parentId" give a property on
		// "parentId" with the direction flag false.
		if((fromProperty == null) && (toProperty == null)){
			throw new UIProcessException("MissingData", "You must supply either the from or the to property");
		}

		// The text must exactly match a DataType constant name; any other text makes valueOf throw
		// IllegalArgumentException.
		DataType type = DataType.valueOf(dataType);
		//if from is null then use the to property and flip the direction
		IConstantJoinProperty joinProperty = new ConstantJoinProperty(fromProperty != null  ? fromProperty : toProperty, fromProperty != null ? true : false, value, type);
		
		// The operator is set only when given, so otherwise the property keeps its own default;
		// the name must exactly match a ComparisonOperators constant.
		if(StringUtils.notEmpty(comparisonOperator)){
			ComparisonOperators operator = ComparisonOperators.valueOf(comparisonOperator);
			joinProperty.setComparisonOperator(operator);
		}
		
		// A missing or-null flag leaves the property's own setting unchanged.
		if(orNull != null) {
			joinProperty.setOrNull(orNull);
		}
		
		return joinProperty;
	}

}
