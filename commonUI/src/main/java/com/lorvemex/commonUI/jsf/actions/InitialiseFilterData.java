/*
 * UI action that builds, for each list filter in the input, an IUIFilterData holding the filter,
 * its dropdown choices and the comparison operators it offers, and outputs them in a map keyed by
 * filter id. Both inputs are required, and a missing one raises a MissingData UIProcessException.
 * Each filter is reset before its choices are built through createSelectItems, which receives the
 * whole filter list alongside the current filter. Operator labels come from the ListFilterMessages
 * bundle in the user's locale.
 */
package com.lorvemex.commonUI.jsf.actions;

import com.lorvemex.commonUI.jsf.IUIFilterData;
import com.lorvemex.commonUI.jsf.UIFilterData;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.listFilters.ComparisonOperators;
import com.lorvemex.core.listFilters.IListFilter;
import com.lorvemex.core.localisation.ILocale;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;
import com.lorvemex.coreUI.resources.ListFilterMessages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.model.SelectItem;

@Inputs({
    @Input(name = "lorvemex.coreUI.ListFilters", type = List.class, required = true),
    @Input(name = "lorvemex.coreUI.UserLocale", type = ILocale.class, required = true) })
@Outputs({
    @Output(name="lorvemex.coreUI.FilterData", type=Map.class) })
@Outcomes(value = { "Success" }) 
public class InitialiseFilterData extends BaseFilterAction implements IUIAction {
	private static final long serialVersionUID = 1L;
	
	@SuppressWarnings("unused")
	private static Logger logger = Logger.getLogger(InitialiseFilterData.class.getName());
	
	@SuppressWarnings("unchecked")
	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData,
			IApplicationProcessData outputData) 
	throws UIProcessException, ApplicationProcessException {
		List<IListFilter> listFilters = null;
		if (inputData.containsNotNullData("lorvemex.coreUI.ListFilters")) {
			listFilters = (List<IListFilter>)inputData.getData("lorvemex.coreUI.ListFilters");
		} else {
			throw new UIProcessException("MissingData", 
			"The variable 'lorvemex.coreUI.ListFilters' is required as an input");
		}
		ILocale userLocale = null;
		if (inputData.containsNotNullData("lorvemex.coreUI.UserLocale")) {
			userLocale = (ILocale)inputData.getData("lorvemex.coreUI.UserLocale");
		} else {
			throw new UIProcessException("MissingData", 
			"The variable 'lorvemex.coreUI.UserLocale' is required as an input");
		}
		
		// Keyed by filter id: two filters with the same id leave only the later one's data, and an
		// empty filter list yields an empty map.
		Map<String, IUIFilterData> filterItems = new HashMap<String, IUIFilterData>();
		for (IListFilter listFilter : listFilters) {
			IUIFilterData filterData = new UIFilterData();
			filterData.setFilter(listFilter);
			// Reset runs before the select items are built, so the choices are built from the
			// cleared filter; filters later in the list have not yet been reset when this one's
			// items are built from the full list.
			listFilter.reset();
			createSelectItems(filterData, listFilters, listFilter, userLocale);
			
			List<SelectItem> operators = new ArrayList<SelectItem>();
			// The operator list is attached while empty and filled in place below.
			filterData.setComparisonOperators(operators);
			ComparisonOperators[] applicableOperators = listFilter.getComparisonOperators();
			// A filter that declares no operators gets four defaults, offered in this order:
			// starts with, ends with, equals, contains.
			if (applicableOperators == null) {
				applicableOperators = new ComparisonOperators[] {
						ComparisonOperators.STARTS_WITH,
						ComparisonOperators.ENDS_WITH,
						ComparisonOperators.EQUALS,
						ComparisonOperators.CONTAINS };
			}
			// Items follow the order of the operator array, each labelled by the message whose key
			// matches the constant's name; a constant outside these eleven cases adds no item.
			for (ComparisonOperators operator : applicableOperators) {
				switch (operator) {
					case CONTAINS:
						operators.add(new SelectItem(operator, getLocalizedMessage(ListFilterMessages.BASE_NAME, "CONTAINS", userLocale)));
					  	break;
					case EQUALS:
						operators.add(new SelectItem(operator, getLocalizedMessage(ListFilterMessages.BASE_NAME, "EQUALS", userLocale)));
					  	break;
					case GREATER_THAN:
						operators.add(new SelectItem(operator, getLocalizedMessage(ListFilterMessages.BASE_NAME, "GREATER_THAN", userLocale)));
	  				  	break;
					case GREATER_THAN_OR_EQUALS:
						operators.add(new SelectItem(operator, getLocalizedMessage(ListFilterMessages.BASE_NAME, "GREATER_THAN_OR_EQUALS", userLocale)));
						break;
					case LESS_THAN:
						operators.add(new SelectItem(operator, getLocalizedMessage(ListFilterMessages.BASE_NAME, "LESS_THAN", userLocale)));
						break;
					case LESS_THAN_OR_EQUALS:
						operators.add(new SelectItem(operator, getLocalizedMessage(ListFilterMessages.BASE_NAME, "LESS_THAN_OR_EQUALS", userLocale)));
						break;
					case NOT_EQUALS:
						operators.add(new SelectItem(operator, getLocalizedMessage(ListFilterMessages.BASE_NAME, "NOT_EQUALS", userLocale)));
						break;
					case STARTS_WITH:
						operators.add(new SelectItem(operator, getLocalizedMessage(ListFilterMessages.BASE_NAME, "STARTS_WITH", userLocale)));
						break;
					case ENDS_WITH:
						operators.add(new SelectItem(operator, getLocalizedMessage(ListFilterMessages.BASE_NAME, "ENDS_WITH", userLocale)));
						break;
					case IN:
						operators.add(new SelectItem(operator, getLocalizedMessage(ListFilterMessages.BASE_NAME, "IN", userLocale)));
						break;
					case NOT_IN:
						operators.add(new SelectItem(operator, getLocalizedMessage(ListFilterMessages.BASE_NAME, "NOT_IN", userLocale)));
						break;
				}
			}
			filterItems.put(listFilter.getId(), filterData);
		}
		// The map is the only output and Success the only outcome; any earlier failure exits by
		// exception before this point.
		outputData.put("lorvemex.coreUI.FilterData", filterItems);
		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}
}
