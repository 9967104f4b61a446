/*
 * Turns each element of an input value array into a new list filter and records that filter in
 * both the output filter list and the list criteria. Each filter comes from the createFilter
 * method inherited from AddListFilterAction, which is called once per array element with the same
 * filter id, type, class name, criteria and input data. The filter list and the criteria are read
 * from the input, or given defaults when absent. Both are then written to the output, so a later
 * action in the chain sees the added filters.
 */
package com.lorvemex.commonUI.list.processes;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.listFilters.ComparisonOperators;
import com.lorvemex.core.listFilters.IListFilter;
import com.lorvemex.core.servers.IListCriteria;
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
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * This UI action is used to add a new list filter to the current filters. The
 * filter is added for every value in the value array.
 *
 */
@Inputs({
    @Input(name = "lorvemex.coreUI.FilterClassname", type = String.class),
    @Input(name = "lorvemex.coreUI.FilterType", type = String.class),
    @Input(name = "lorvemex.coreUI.ListFilters", type = List.class),
    @Input(name = "lorvemex.coreUI.ListCriteria", type = IListCriteria.class),
    @Input(name = "lorvemex.coreUI.ValueArray", type = Object.class),
    @Input(name = "lorvemex.coreUI.FilterId", type = String.class, required = true),
    @Input(name = "lorvemex.coreUI.ListFiltersMap", type = Map.class),
    @Input(name = "lorvemex.coreUI.CaseInsensitive", type = Boolean.class),
    @Input(name = "lorvemex.coreUI.ComparisonOperator", type = ComparisonOperators.class),
    @Input(name = "lorvemex.coreUI.DefaultToFirstValue", type = Boolean.class),
    @Input(name = "lorvemex.coreUI.DefaultValue", type = Object.class),
    @Input(name = "lorvemex.coreUI.EntityName", type = String.class),
    @Input(name = "lorvemex.coreUI.EntityNamespace", type = String.class),
    @Input(name = "lorvemex.coreUI.FilterCurrencyCode", type = String.class),
    @Input(name = "lorvemex.coreUI.FilterCurrencyLocale", type = Locale.class),
    @Input(name = "lorvemex.coreUI.FilterCurrencySymbol", type = String.class),
    @Input(name = "lorvemex.coreUI.FilterEntityName", type = String.class),
    @Input(name = "lorvemex.coreUI.FilterEntityNamespace", type = String.class),
    @Input(name = "lorvemex.coreUI.FilterOptionList", type = String.class),
    @Input(name = "lorvemex.coreUI.FilterOptionMessageIdPrefix", type = String.class),
    @Input(name = "lorvemex.coreUI.FilterVariableNames", type = String.class),
    @Input(name = "lorvemex.coreUI.ListAllowBlank", type = Boolean.class),
    @Input(name = "lorvemex.coreUI.ListClickToPopulate", type = Boolean.class),
    @Input(name = "lorvemex.coreUI.DependentFilter", type = Boolean.class),
    @Input(name = "lorvemex.coreUI.ListFilterWidth", type = Integer.class),
    @Input(name = "lorvemex.coreUI.ListFilterHidden", type = Boolean.class),
    @Input(name = "lorvemex.coreUI.ListName", type = String.class),
    @Input(name = "lorvemex.coreUI.ListSubmitOnChange", type = Boolean.class),
    @Input(name = "lorvemex.coreUI.MessageId", type = String.class),
    @Input(name = "lorvemex.coreUI.MessageBasename", type = String.class),
    @Input(name = "lorvemex.coreUI.ListOrProperties", type = Boolean.class),
    @Input(name = "lorvemex.coreUI.UseValueForAllProperties", type = Boolean.class),
    @Input(name = "lorvemex.coreUI.FuzzyLevel", type = Integer.class) })
@Outputs({
    @Output(name = "lorvemex.coreUI.ListCriteria", type = IListCriteria.class),
    @Output(name = "lorvemex.coreUI.ListFilters", type = List.class),
    @Output(name = "lorvemex.coreUI.ListFiltersMap", type = Map.class),
    @Output(name = "lorvemex.coreUI.ListFilter", type = IListFilter.class) })
@Outcomes("Success")
public class AddMultipleListFilterAction extends AddListFilterAction {

	/** The serialVersionUID */
	private static final long serialVersionUID = 1L;
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) 
	throws UIProcessException, ApplicationProcessException {
		
		// The filter id goes through the required-item helper, while every other input here is
		// optional and may come back null or with its given default.
		String filterId  			= (String) UIActionFunctions.getRequiredDataItem(inputData, AddListFilterAction.FILTER_ID_DATA);
		String filterClassname  	= (String) UIActionFunctions.getOptionalDataItem(inputData, AddListFilterAction.FILTER_CLASSNAME_DATA);
		String filterType           = (String) UIActionFunctions.getOptionalDataItem(inputData, AddListFilterAction.FILTER_TYPE_DATA);
		// When no filter list is supplied, a new empty ArrayList is used, so the add inside the
		// loop always has a list to write to; the raw cast does no element type check.
		List<IListFilter> filters 	= (List) UIActionFunctions.getOptionalDataItem(inputData, CoreUIDataTypes.LIST_FILTERS_DATA, new ArrayList());
		// The default criteria come from the inherited createDefaultCriteria, which is evaluated
		// even when the input holds a criteria.
		IListCriteria criteria 		= (IListCriteria) UIActionFunctions.getOptionalDataItem(inputData, CoreUIDataTypes.LIST_CRITERIA_DATA, createDefaultCriteria());
		// The value is kept as a plain Object because only an Object[] is acted on below; null, a
		// single value or a primitive array such as int[] all skip the loop.
		Object valueArray 			= UIActionFunctions.getOptionalDataItem(inputData, CoreUIDataTypes.VALUE_ARRAY_DATA);
		
		// for every value in the value array, we add a new filter
		if (valueArray instanceof Object[] && ((Object[]) valueArray).length > 0) {
			// One filter per element, so an array of three values gives three new filters, added
			// in array order.
			for (Object value : (Object[]) valueArray) {
				// createFilter receives no per-element argument, so every pass is built from the
				// same id, type, class name, criteria and input data.
				IListFilter newFilter = createFilter(filterId, filterType, filterClassname, criteria, inputData);
				// The filter goes into the caller's list, or the default list, which is the object
				// written to the output below.
				filters.add(newFilter);
				// add new filter to criteria, unless it shares the same list
				List<IListFilter> criteriaFilters = criteria.getFilters();
				// This is a reference comparison: when the criteria hold the very same list object
				// as filters, the filter is already in it, and adding it again would store it
				// twice.
				if (filters != criteriaFilters) {
					criteriaFilters.add(newFilter);
					// The criteria's own list is set back after the add, so its filters match what
					// was appended.
					criteria.setFilters(criteriaFilters);
				}
			}
		}

		// Only the filter list and the criteria are written here, and an empty or missing value
		// array still writes both unchanged.
		outputData.setData(CoreUIDataTypes.LIST_FILTERS_DATA, filters);
		outputData.setData(CoreUIDataTypes.LIST_CRITERIA_DATA, criteria);
		
		// Success is returned in every case that gets this far.
		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}
}
