/*
 * Adds list filters to a list criteria, using comma-separated include and exclude id lists to
 * decide which filters pass through. Filters come from a list or, failing that, from the values of
 * a string-keyed map, and one of the two must be present. A supplied criteria is updated, or a
 * fresh one is built if none is given. The result is always written to the list-criteria output.
 */
package com.lorvemex.commonUI.list.processes;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.listFilters.IListFilter;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.ListCriteria;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 
 * Action which takes a criteria and a list map of filters and merges the filters
 * into the criteria.
 * 
 */
@Inputs({ 
	@Input(name = "lorvemex.coreUI.ListFilters", type = List.class),
	@Input(name = "lorvemex.coreUI.ListFiltersMap", type = Map.class),
	@Input(name = "lorvemex.coreUI.ListCriteria", type = IListCriteria.class),
	@Input(name = "lorvemex.commonUI.ExcludedFilterIds", type = String.class),
	@Input(name = "lorvemex.commonUI.IncludedFilterIds", type = String.class)
})
@Outputs({ @Output(name = "lorvemex.coreUI.ListCriteria", type = IListCriteria.class) })
@Outcomes(value = { "Success" })
public class MergeFiltersIntoCriteria implements IUIAction {

	private static final long serialVersionUID = 1L;
	
	private static Logger logger = Logger.getLogger(MergeFiltersIntoCriteria.class.getName());

	@SuppressWarnings("unchecked")
	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) 
			throws UIProcessException, ApplicationProcessException {
		Collection<IListFilter> listFilters = null;
		// The list input wins when both are present; the map is read only when the list is absent
		// or null.
		if (inputData.containsNotNullData("lorvemex.coreUI.ListFilters")) {
			listFilters = (List<IListFilter>)inputData.getData("lorvemex.coreUI.ListFilters");
		} else if (inputData.containsNotNullData("lorvemex.coreUI.ListFiltersMap")) {
			Map<String, IListFilter> map = (Map<String, IListFilter>)inputData.getData("lorvemex.coreUI.ListFiltersMap");
			// Only the map's values are used. Its keys play no part in matching, which goes by
			// each filter's own id.
			listFilters = map.values();
		} else {
			throw new UIProcessException("MissingData",
					"The variable 'lorvemex.coreUI.ListFilters' or 'lorvemex.coreUI.ListFiltersMap' is required as an input");
		}
		
		IListCriteria listCriteria = null;
		if (inputData.containsNotNullData("lorvemex.coreUI.ListCriteria")) {
			listCriteria = (IListCriteria)inputData.getData("lorvemex.coreUI.ListCriteria");
		} else {
			// With no incoming criteria, a new empty one is created, so the output always holds a
			// criteria.
			listCriteria = new ListCriteria();
		}
		
		String excludedFilterIds = null;
		if (inputData.containsNotNullData("lorvemex.commonUI.ExcludedFilterIds")) {
			excludedFilterIds = (String)inputData.getData("lorvemex.commonUI.ExcludedFilterIds");
		}
		
		String includedFilterIds = null;
		if (inputData.containsNotNullData("lorvemex.commonUI.IncludedFilterIds")) {
			includedFilterIds = (String)inputData.getData("lorvemex.commonUI.IncludedFilterIds");
		}
		// merge the listCriteria and listFilters into listCriteria;
		Set<String> includedFilters = new HashSet<String>();
		if (StringUtils.notEmpty(includedFilterIds)) {
			// Ids are split on commas exactly as written, with no trimming, so each entry must
			// match a filter id character for character.
			includedFilters.addAll(Arrays.asList(includedFilterIds.split(",")));
		}
		Set<String> excludedFilters = new HashSet<String>();
		if (StringUtils.notEmpty(excludedFilterIds)) {
			excludedFilters.addAll(Arrays.asList(excludedFilterIds.split(",")));
		}
		for (IListFilter filter : listFilters) {
			String filterId = filter.getId();
			// A non-empty include set acts as a whitelist; an empty or absent one lets every
			// filter go on to the exclude check.
			if (includedFilters.size() > 0 && !includedFilters.contains(filterId)) {
				continue;
			}
			// Exclusion is checked after inclusion, so an id named in both lists is left out;
			// included "a,b", excluded "b" and filters a, b, c give only a.
			if (excludedFilters.contains(filterId)) {
				continue;
			}
			// A filter whose id is already on the criteria is kept as it was, not replaced or
			// added twice.
			if (listCriteria.getFilter(filterId) == null) {
				listCriteria.getFilters().add(filter);
			}
		}
		outputData.setData(CoreUIDataTypes.LIST_CRITERIA_DATA, listCriteria);
		
		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}

}
