/*
 * Adds one list filter, chosen by its filter id, into a compound filter that lives in the list
 * criteria, and creates the compound filter or the child filter when either is missing. execute
 * reads the criteria, the running list of filters and an id-keyed filter map from the input data.
 * It finds or creates the compound filter by the compound filter id. It then takes the child from
 * the supplied filter list, or from the compound filter's own children, or builds it with the
 * inherited creation logic. The criteria, the filter list, the chosen filter and the map all go
 * back to the output, so a later action in the same process can keep adding to them.
 */
package com.lorvemex.commonUI.list.processes;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.listFilters.ComparisonOperators;
import com.lorvemex.core.listFilters.CompoundListFilter;
import com.lorvemex.core.listFilters.ICompoundListFilter;
import com.lorvemex.core.listFilters.IListFilter;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.utilities.Logger;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * This class is an Action that can add a list filter to a compound list filter. 
 * Selecting a ListFilter from a set of filters for the given id, creating filters if required.
 * 
 */
@Inputs({@Input(name="lorvemex.coreUI.FilterId", type=String.class, required=true),
  			@Input(name="lorvemex.coreUI.FilterType", type=String.class),
    		@Input(name="lorvemex.coreUI.FilterClassname", type=String.class),
      		@Input(name="lorvemex.coreUI.ListFilters", type=List.class),
      		@Input(name="lorvemex.coreUI.ListCriteria", type=IListCriteria.class),
      		@Input(name="lorvemex.coreUI.ListOrFilters", type=Boolean.class),
      		@Input(name=AddToCompoundListFilterAction.COMPOUND_FILTER_ID_DATA_NAME, type=String.class, required=true), 
      		@Input(name="lorvemex.coreUI.CaseInsensitive", type=Boolean.class), 
			@Input(name="lorvemex.coreUI.ComparisonOperator", type=ComparisonOperators.class), 
			@Input(name="lorvemex.coreUI.DefaultToFirstValue", type=Boolean.class),
			@Input(name="lorvemex.coreUI.DefaultValue", type=Object.class),
			@Input(name="lorvemex.coreUI.EntityName", type=String.class),
			@Input(name="lorvemex.coreUI.EntityNamespace", type=String.class),
			@Input(name="lorvemex.coreUI.FilterCurrencyCode", type=String.class), 
			@Input(name="lorvemex.coreUI.FilterCurrencyLocale", type=Locale.class),
			@Input(name="lorvemex.coreUI.FilterCurrencySymbol", type=String.class),
			@Input(name="lorvemex.coreUI.FilterEntityName", type=String.class),
			@Input(name="lorvemex.coreUI.FilterEntityNamespace", type=String.class),
			@Input(name="lorvemex.coreUI.FilterOptionList", type=String.class),
			@Input(name="lorvemex.coreUI.FilterOptionMessageIdPrefix", type=String.class),
			@Input(name="lorvemex.coreUI.FilterVariableNames", type=String.class), 
			@Input(name="lorvemex.coreUI.ListAllowBlank", type=Boolean.class),
			@Input(name="lorvemex.coreUI.ListClickToPopulate", type=Boolean.class),
			@Input(name="lorvemex.coreUI.DependentFilter", type=Boolean.class),
			@Input(name="lorvemex.coreUI.ListFilterWidth", type=Integer.class),
			@Input(name="lorvemex.coreUI.ListName", type=String.class),
			@Input(name="lorvemex.coreUI.ListSubmitOnChange",type=Boolean.class),
			@Input(name="lorvemex.coreUI.MessageId", type=String.class),
			@Input(name="lorvemex.coreUI.MessageBasename", type=String.class),
			@Input(name="lorvemex.coreUI.ListOrProperties", type=Boolean.class),
			@Input(name="lorvemex.coreUI.UseValueForAllProperties", type=Boolean.class),
			@Input(name="lorvemex.coreUI.ValueArray", type=Object.class)
})
@Outputs({@Output(name="lorvemex.coreUI.ListCriteria", type=IListCriteria.class),
  		@Output(name="lorvemex.coreUI.ListFilters", type=List.class),
  		@Output(name="lorvemex.coreUI.ListFilter", type=IListFilter.class),
  		@Output(name="lorvemex.coreUI.ListFiltersMap", type=Map.class)
})
@Outcomes({"Success"})
public class AddToCompoundListFilterAction extends AddListFilterAction {
	
	/** serialVersionUID */
	private static final long serialVersionUID = 1L;
	
	/** logger */
	private static Logger logger = Logger.getLogger(AddToCompoundListFilterAction.class.getName());
	
	/** The compound filter id data name */
	public static final String COMPOUND_FILTER_ID_DATA_NAME = "lorvemex.coreUI.CompositeFilterId";
	/** The compound filter id data */
	public static final IApplicationProcessDataType COMPOUND_FILTER_ID_DATA = new ApplicationProcessDataType(COMPOUND_FILTER_ID_DATA_NAME, String.class.getName());

	
	// Returns Success once the filter is inside the compound filter. The chosen filter is also
	// written as the single list filter output, so a following step can read the exact instance
	// that was placed.
	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) throws UIProcessException, ApplicationProcessException {
		// Both data objects are checked before use, because every input is read from one and every
		// result is written to the other.
		if ((inputData == null) || (outputData == null)) {
			throw new NullPointerException("Input and output data cannot be null.");
		}
		// Both ids are required inputs. The filter id picks the child filter and the compound
		// filter id names the compound filter inside the criteria.
		String filterId = (String) UIActionFunctions.getRequiredDataItem(inputData, FILTER_ID_DATA);
		String compoundFilterId = (String) UIActionFunctions.getRequiredDataItem(inputData, COMPOUND_FILTER_ID_DATA);
		String filterType = (String) UIActionFunctions.getOptionalDataItem(inputData, FILTER_TYPE_DATA);
		String filterClassname = (String) UIActionFunctions.getOptionalDataItem(inputData, FILTER_CLASSNAME_DATA);
		// If no criteria, filter list or filter map is supplied, each one falls back to a new
		// instance that is then filled in and returned on the output.
		IListCriteria criteria = (IListCriteria) UIActionFunctions.getOptionalDataItem(inputData, CoreUIDataTypes.LIST_CRITERIA_DATA, createDefaultCriteria());
		List<IListFilter> filters = (List<IListFilter>) UIActionFunctions.getOptionalDataItem(inputData, CoreUIDataTypes.LIST_FILTERS_DATA, new ArrayList<IListFilter>());
		Map<String, IListFilter> filterMap = (Map<String, IListFilter>) UIActionFunctions.getOptionalDataItem(inputData, CoreUIDataTypes.LIST_FILTERS_MAP_DATA, new LinkedHashMap<String, IListFilter>());
		// Reads the same list-filters input a second time without a default, so this is null only
		// when no list was supplied. When a list is present, each entry is indexed into the map by
		// its id, and a later entry replaces an earlier one with the same id.
		List<IListFilter> filterList = (List<IListFilter>) UIActionFunctions.getOptionalDataItem(inputData, CoreUIDataTypes.LIST_FILTERS_DATA);
		if (filterList != null) {
			for (IListFilter filter : filterList) {
				filterMap.put(filter.getId(), filter);
			}
		}
		// The compound filter is looked up by id in the criteria, and the cast assumes that any
		// filter with this id is a compound filter.
		ICompoundListFilter compoundFilter = (ICompoundListFilter) criteria.getFilter(compoundFilterId);
		if (compoundFilter == null) {
			compoundFilter = new CompoundListFilter();
			compoundFilter.setId(compoundFilterId);
			// Children are combined with AND unless the ListOrFilters input is present and true.
			// The containsNotNullData guard means a null value stays false instead of failing on
			// unboxing.
			boolean orFilters = false;
			if (inputData.containsNotNullData(AddListFilterAction.LIST_OR_FILTERS_DATA)) {
				orFilters = (Boolean) inputData.getData(AddListFilterAction.LIST_OR_FILTERS_DATA);
			}
			compoundFilter.setOrFilters(orFilters);

			// Registering the new compound filter in the criteria means the next call with the
			// same compound id finds it here instead of creating a second one.
			criteria.getFilters().add((IListFilter) compoundFilter);
		}
		IListFilter filter = null;
		// The caller's filter list is searched by id first, and the first match wins.
		for (IListFilter checkFilter : filters) {
			if (checkFilter.getId().equals(filterId)) {
				filter = checkFilter;
				break;
			}
		}
		// When the filter comes from the caller's list, that exact instance must sit in the
		// compound filter. A different object with the same id is replaced, and the same object is
		// left alone so it is not added twice. For example, compound children [a1] and list filter
		// a2, both with id "a", end up as [a2].
		if (filter != null) {
			boolean addToCompound = true;
			for (IListFilter checkFilter : compoundFilter.getFilters()) {
				if (checkFilter.getId().equals(filterId)) {
					if (checkFilter != filter) {
						// The removal happens inside the loop over the same collection, and the
						// break straight after it stops the iteration from going on over the
						// changed collection.
						compoundFilter.getFilters().remove(checkFilter);
					} else {
						// Already there
						addToCompound = false;
					}
					break;
				}
			}
			if (addToCompound) {
				compoundFilter.getFilters().add(filter);
			}
		} else {
			// The filter is not in the caller's list, so a child of the compound filter with that
			// id is reused. Otherwise a new filter is built from the type, class name, criteria
			// and inputs and added as a child.
			filter = foundInCriteriaFilters(filterId, compoundFilter.getFilters());
			if (filter == null) {
				filter = createFilter(filterId, filterType, filterClassname,  criteria, inputData);
				compoundFilter.getFilters().add(filter);
			}
			// A filter that was reused or created is added to the caller's list and map, so the
			// next call finds it by id in the first search above and does not add it again.
			filters.add(filter);
			filterMap.put(filterId, filter);
		}
		// Every value read or built above is written back, including the defaults made when an
		// input was absent.
		outputData.setData(CoreUIDataTypes.LIST_CRITERIA_DATA, criteria);
		outputData.setData(CoreUIDataTypes.LIST_FILTERS_DATA, filters);
		outputData.setData(AddListFilterAction.LIST_FILTER_DATA, filter);
		outputData.setData(CoreUIDataTypes.LIST_FILTERS_MAP_DATA, filterMap);
		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}

}
