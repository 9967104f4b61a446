/*
 * Finds or creates a compound filter with a given id and attaches it to list criteria. Known
 * filters come from an input filter list and filter map, merged by id. The criteria are searched
 * first, then the merged map. Only if neither holds the id is a new CompoundListFilter built, with
 * its or-flag taken from input. The input filter list is refilled in place from the map. With the
 * replace flag, any filter under the id is first dropped from criteria and map, so a new one is
 * always built. Criteria are written out only when a new filter was added to them.
 */
package com.lorvemex.commonUI.list.processes;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.listFilters.CompoundListFilter;
import com.lorvemex.core.listFilters.ICompoundListFilter;
import com.lorvemex.core.listFilters.IListFilter;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.ListCriteria;
import com.lorvemex.core.utilities.Logger;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@Inputs(
	{
	@Input(name="lorvemex.coreUI.FilterId", type=String.class, required=true),
	@Input(name="lorvemex.coreUI.ListFilters", type=List.class),
	@Input(name="lorvemex.coreUI.ListFiltersMap", type=Map.class),
	@Input(name="lorvemex.coreUI.ListCriteria", type=IListCriteria.class),
	@Input(name="lorvemex.coreUI.ListOrFilters", type=Boolean.class),
	@Input(name=AddCompoundListFilterAction.REPLACE_EXISTING_DATA_NAME, type=Boolean.class)

	}
)
@Outputs(
	{
	@Output(name="lorvemex.coreUI.ListCriteria", type=IListCriteria.class),
	@Output(name="lorvemex.coreUI.CompoundListFilters", type=List.class),
	@Output(name="lorvemex.coreUI.ListFilter", type=IListFilter.class)
	}
)
@Outcomes( 
	{
	"Success"
	}
)
public class AddCompoundListFilterAction implements IUIAction {

	private static final long serialVersionUID = 1L;
	private static Logger logger = Logger.getLogger(AddCompoundListFilterAction.class.getName());

	// Name of the optional flag that forces a new filter; the Input annotation refers to this
	// constant.
	public static final String REPLACE_EXISTING_DATA_NAME = "lorvemex.commonUI.ReplaceExistingFilter";
	public static final IApplicationProcessDataType REPLACE_EXISTING_DATA = new ApplicationProcessDataType(REPLACE_EXISTING_DATA_NAME, Boolean.class.getName());

	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData input, IApplicationProcessData output)
		throws UIProcessException, ApplicationProcessException {
	
		if((input == null) || (output == null)){
			throw new NullPointerException("Input and output data cannot be null.");
		}
	
		String filterId = (String) UIActionFunctions.getRequiredDataItem(input, AddListFilterAction.FILTER_ID_DATA);
		// createDefaultCriteria() runs on every call, even when criteria are supplied, because
		// Java evaluates the argument before the call.
		IListCriteria criteria = (IListCriteria)UIActionFunctions.getOptionalDataItem(input, CoreUIDataTypes.LIST_CRITERIA_DATA, createDefaultCriteria());
		Boolean replaceExistingFilter = (Boolean)UIActionFunctions.getOptionalDataItem(input, REPLACE_EXISTING_DATA, false);

		List<IListFilter> filterList = (List<IListFilter>)UIActionFunctions.getOptionalDataItem(input, CoreUIDataTypes.LIST_FILTERS_DATA);
		// A supplied map is changed in place: list entries are merged into it, and new or replaced
		// filters are put into or removed from it.
		Map<String, IListFilter> filterMap = (Map<String, IListFilter>)UIActionFunctions.getOptionalDataItem(input, CoreUIDataTypes.LIST_FILTERS_MAP_DATA, new LinkedHashMap<String, IListFilter>());
	
		// List entries are put after the map was read, so they overwrite map entries with the same
		// id. For example, map {a=F1} and list [F2 with id a] give {a=F2}.
		if(filterList != null) {
			for(IListFilter filter : filterList){
				filterMap.put(filter.getId(), filter);
			}
		}
		
		IListFilter listFilter = null;
		if(criteria != null) {
			listFilter = criteria.getFilter(filterId);
		}
		
		// Replacement removes the old filter from the criteria's own filter list and from the map,
		// so the lookups below both miss.
		if(replaceExistingFilter){
			if(listFilter != null) {
				criteria.getFilters().remove(listFilter);
				listFilter = null;
			}
			
			filterMap.remove(filterId);
		}

		if(listFilter == null) {
			// A filter known only through the map is still added to the criteria, so the criteria
			// end up holding it either way.
			listFilter = filterMap.get(filterId);
			if((listFilter != null) && (criteria != null)) {
			//if found in the map we still want to add it to the criteria.
				criteria.getFilters().add(listFilter);
			}
		}
		
		if(listFilter == null) {
			// Reached only when neither the criteria nor the map holds the id.
			listFilter = new CompoundListFilter(filterId);
			boolean orFilters = false;
			// The or-flag defaults to false when the input is absent or null.
			if(input.containsNotNullData(AddListFilterAction.LIST_OR_FILTERS_DATA)){
				orFilters = (Boolean)input.getData(AddListFilterAction.LIST_OR_FILTERS_DATA);
			}
			((ICompoundListFilter)listFilter).setOrFilters(orFilters);
			
			// The new filter goes into the map so it also appears in the refilled filter list.
			filterMap.put(filterId, listFilter);
			if(criteria != null){
				criteria.getFilters().add(listFilter);
				// Criteria are written out only on this path; when an existing filter was found,
				// the criteria output is not set.
				output.setData(CoreUIDataTypes.LIST_CRITERIA_DATA, criteria);
			}
		}

		// Clearing and refilling keeps the caller's list object, so other holders see the merged
		// set, in the map's iteration order.
		if(filterList != null) {
			filterList.clear();
		} else {
			filterList = new ArrayList<IListFilter>();
		}

		filterList.addAll(filterMap.values());

		// Sub-filters are published only for a compound filter; a filter found under the id may be
		// of another kind.
		if(listFilter instanceof ICompoundListFilter) {
			output.setData(CoreUIDataTypes.COMPOUND_LIST_FILTERS_DATA, ((ICompoundListFilter)listFilter).getFilters());
		}

		output.setData(AddListFilterAction.LIST_FILTER_DATA, listFilter);
		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}
	
	// Linear scan that returns the first filter whose id equals filterId, or null; a filter with a
	// null id throws NullPointerException.
	protected IListFilter foundInCriteriaFilters(String filterId, List<IListFilter> filters){
		for(IListFilter filter : filters) {
			if(filter.getId().equals(filterId)){
				return filter;
			}
		}
		
		return null;
	}
	
	// Protected hook for the criteria used when none are supplied; subclasses may return another
	// implementation.
	protected IListCriteria createDefaultCriteria() {
		IListCriteria criteria = new ListCriteria();
		return criteria;
	}
}
