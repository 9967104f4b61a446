/*
 * UI action that resets each list filter from the input and outputs a map from filter id to a new
 * IUIFilterData holding just that filter. Unlike InitialiseFilterData, it builds no dropdown
 * choices or operator lists, so those fields stay null and the populated flag stays false. Both
 * the filter list and the user locale are required, and a missing one raises a MissingData
 * UIProcessException.
 */
package com.lorvemex.commonUI.jsf.actions;

import com.lorvemex.commonUI.jsf.IUIFilterData;
import com.lorvemex.commonUI.jsf.UIFilterData;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Inputs({
    @Input(name = "lorvemex.coreUI.ListFilters", type = List.class, required = true),
    @Input(name = "lorvemex.coreUI.UserLocale", type = ILocale.class, required = true) })
@Outputs({
    @Output(name="lorvemex.coreUI.FilterData", type=Map.class) })
@Outcomes(value = { "Success" }) 
public class InitialiseSimpleFilterData extends BaseFilterAction implements IUIAction {
	private static final long serialVersionUID = 1L;
	
	@SuppressWarnings("unused")
	private static Logger logger = Logger.getLogger(InitialiseSimpleFilterData.class.getName());
	
	@SuppressWarnings({"unchecked", "unused"})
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
		
		// Keyed by getId: a repeated id keeps only the last filter's data, and an empty input list
		// gives an empty map.
		Map<String, IUIFilterData> filterItems = new HashMap<String, IUIFilterData>();
		for (IListFilter listFilter : listFilters) {
			IUIFilterData filterData = new UIFilterData();
			filterData.setFilter(listFilter);
			// Each filter is reset before it is stored; the filter objects from the input are
			// stored themselves, not copies.
			listFilter.reset();
			filterItems.put(listFilter.getId(), filterData);
		}
		outputData.put("lorvemex.coreUI.FilterData", filterItems);
		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}


}
