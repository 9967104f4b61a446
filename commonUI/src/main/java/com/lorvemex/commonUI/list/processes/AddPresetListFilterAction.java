/*
 * Builds a preset list filter from the input data for the execute flow inherited from
 * AddListFilterAction. It makes an instance of the given filter class, or of PresetListFilter when
 * no class name is given. It then sets the id, the optional message id, message base name and
 * default value, and the preset options split from a comma-separated string. It can take the first
 * entry of the filter's selection list as the value. A filter that is configurable also gets every
 * input item. Any failure while building is rethrown as a localized process exception.
 */
package com.lorvemex.commonUI.list.processes;

import com.lorvemex.commonUI.resources.ErrorMessages;
import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.listFilters.IConfigurableListFilter;
import com.lorvemex.core.listFilters.IListFilter;
import com.lorvemex.core.listFilters.IPresetListFilter;
import com.lorvemex.core.listFilters.ISelectionListFilter;
import com.lorvemex.core.listFilters.PresetListFilter;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.utilities.ClassFactory;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.LocalizedUIProcessException;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * This action is used to add a preset list filter to the current filters.
 * 
 */
@Inputs({
        @Input(name = "lorvemex.coreUI.FilterId", type = String.class, required = true),
        @Input(name = "lorvemex.coreUI.FilterClassname", type = String.class),
        @Input(name = "lorvemex.coreUI.ListFilters", type = List.class),
        @Input(name = "lorvemex.coreUI.ListCriteria", type = IListCriteria.class),
        @Input(name = "lorvemex.coreUI.DefaultToFirstValue", type = Boolean.class),
        @Input(name = "lorvemex.coreUI.DefaultValue", type = Object.class),
        @Input(name = "lorvemex.coreUI.ListName", type = String.class),
        @Input(name = "lorvemex.coreUI.ListSubmitOnChange", type = Boolean.class),
        @Input(name = "lorvemex.coreUI.MessageId", type = String.class),
        @Input(name = "lorvemex.coreUI.MessageBasename", type = String.class),
        @Input(name = "lorvemex.commonUI.PresetList", type = String.class) })
@Outputs({ @Output(name = "lorvemex.coreUI.ListCriteria", type = IListCriteria.class),
        @Output(name = "lorvemex.coreUI.ListFilters", type = List.class),
        @Output(name = "lorvemex.coreUI.ListFilter", type = IListFilter.class) })
@Outcomes({ "Success" })
public class AddPresetListFilterAction extends AddListFilterAction implements IUIAction {

	// Name of the input that holds the comma-separated preset options.
	public static final String PRESET_LIST_DATA_NAME = "lorvemex.commonUI.PresetList";
	// Data type for the preset options input, typed as a String by class name.
	public static final IApplicationProcessDataType PRESET_LIST_DATA = 
		  new ApplicationProcessDataType(PRESET_LIST_DATA_NAME, String.class.getName());
	  
	/** The serialVersionUID */
	private static final long serialVersionUID = 1L;

	private static Logger logger = Logger.getLogger(AddPresetListFilterAction.class.getName());

	/**
	 * Create the list filter.
	 *
	 * @param filterId 
	 * @param filterType 
	 * @param filterClassname
	 * @param criteria
	 * @param inputData - the input data to get the data items from
	 * @return IListFilter
	 * @throws UIProcessException
	 */
	@Override
	protected IListFilter createFilter(String filterId, String filterType, String filterClassname, IListCriteria criteria, IApplicationProcessData inputData) throws UIProcessException {
		
		// Every exception in the build, including a class cast from a filter class that lacks an
		// expected interface, ends in the catch below.
		try {
			
			IListCriteria listCriteria = null;
			// The criteria are read straight from the input instead of the criteria parameter, so
			// this stays null unless the caller supplied them.
			if (inputData.containsNotNullData("lorvemex.coreUI.ListCriteria")) {
				listCriteria = (IListCriteria) inputData.getData("lorvemex.coreUI.ListCriteria");
			}
			
			// create the filter
			IListFilter filter = null;
			// An empty or null class name falls back to PresetListFilter.
			if (!StringUtils.isEmpty(filterClassname)) {
				filter = (IListFilter) ClassFactory.createInstance(filterClassname);
			}
			else {
				// default to preset list filter
				filter = (IListFilter) ClassFactory.createInstance(PresetListFilter.class);
			}
			
			// The id is set before any other property, and each later setting runs only when its
			// input is present and not null.
			filter.setId(filterId);

			if (inputData.containsNotNullData("lorvemex.coreUI.MessageId")) {
				filter.setMessageId((String) inputData.getData("lorvemex.coreUI.MessageId"));
			}
			
			if (inputData.containsNotNullData("lorvemex.coreUI.MessageBasename")) {
				filter.setMessageBaseName((String) inputData.getData("lorvemex.coreUI.MessageBasename"));
			}
			
			if (inputData.containsNotNullData("lorvemex.coreUI.DefaultValue")) {
				// This value can be replaced below when the default-to-first-value option applies.
				filter.setValue(inputData.getData("lorvemex.coreUI.DefaultValue"));
			}
			
			// set up the options for the preset
			if (inputData.containsNotNullData(PRESET_LIST_DATA)) {
				// The options are split on commas, and the cast requires the filter to implement
				// IPresetListFilter whenever options are given.
				String[] presetList = StringUtils.splitString((String) inputData.getData(PRESET_LIST_DATA), ',');
				((IPresetListFilter)filter).setListOptions(presetList);
			}
			
			// Taking the first value needs both the flag and input criteria, since the selection
			// list is built from the criteria's current filters.
			if (inputData.containsNotNullData("lorvemex.coreUI.DefaultToFirstValue") && listCriteria != null) {
				boolean defaultToFirstValue = (Boolean) inputData.getData("lorvemex.coreUI.DefaultToFirstValue");
				if (defaultToFirstValue && filter instanceof ISelectionListFilter) {
					// The list is built in the JVM default locale, not a user locale.
					List<?> list = ((ISelectionListFilter)filter).getList(listCriteria.getFilters(), Locale.getDefault());
					// A null or empty list leaves any default value already set in place.
					if (list != null && list.size() > 0) {
						// For options "a,b,c" the value becomes the list's first entry, replacing
						// the default value from above.
						filter.setValue(list.get(0));
					}
				}
			}
			
			// This runs after all other settings, and a filter that is not configurable skips it.
			if (filter instanceof IConfigurableListFilter) {
				Map<String,Object> data = new HashMap<String,Object>();
				// The input data is iterated by data type, and each item is stored under its type
				// name, null values included.
				for (IApplicationProcessDataType type : inputData) {
					data.put(type.getName(), inputData.getData(type));
				}
				((IConfigurableListFilter)filter).configure(data);
			}

			return filter;
		}
		catch (Exception e) {
			// The original exception is kept as the cause, with the message key from the
			// ErrorMessages bundle.
			throw new LocalizedUIProcessException(e, ErrorMessages.BASE_NAME, "FAILED_TO_LOAD_FILTERS");
		}
	}
}
