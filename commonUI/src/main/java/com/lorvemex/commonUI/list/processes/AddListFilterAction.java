package com.lorvemex.commonUI.list.processes;

import com.lorvemex.commonUI.resources.ErrorMessages;
import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.factories.ListFilterFactory;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.listFilters.ComparisonOperators;
import com.lorvemex.core.listFilters.IConfigurableListFilter;
import com.lorvemex.core.listFilters.IListFilter;
import com.lorvemex.core.listFilters.ISelectionListFilter;
import com.lorvemex.core.listFilters.IValueChangedListener;
import com.lorvemex.core.listFilters.ListFilterException;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.IListFilterMetaData;
import com.lorvemex.core.servers.IListMetaData;
import com.lorvemex.core.servers.IServer;
import com.lorvemex.core.servers.ListCriteria;
import com.lorvemex.core.utilities.ClassFactory;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.actions.UIBuiltInAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.LocalizedUIProcessException;
import com.lorvemex.coreUI.processes.UIProcessException;
import com.lorvemex.coreUI.views.IProcessView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.namespace.QName;

@Inputs({
		@Input(name="lorvemex.coreUI.FilterId", type=String.class, required=true),
		@Input(name="lorvemex.coreUI.FilterType", type=String.class),
		@Input(name="lorvemex.coreUI.FilterClassname", type=String.class),
		@Input(name="lorvemex.coreUI.ListFilters", type=List.class),
		@Input(name="lorvemex.coreUI.CompoundListFilters", type=List.class),
		@Input(name="lorvemex.coreUI.ListFiltersMap", type=Map.class),
		@Input(name="lorvemex.coreUI.ListCriteria", type=IListCriteria.class),
		@Input(name="lorvemex.coreUI.CaseInsensitive", type=Boolean.class),
		@Input(name="lorvemex.coreUI.ComparisonOperator", type=Object.class),
		@Input(name="lorvemex.coreUI.DefaultToFirstValue", type=Boolean.class),
		@Input(name="lorvemex.coreUI.DefaultValue", type=Object.class),
		@Input(name="lorvemex.coreUI.FilterGroupRegion", type=Object.class),
		@Input(name="lorvemex.coreUI.EntityName", type=String.class),
		@Input(name="lorvemex.coreUI.EntityNamespace", type=String.class),
		@Input(name="lorvemex.coreUI.FilterVariableNames", type=String.class),
		@Input(name="lorvemex.coreUI.ListFilterWidth", type=Integer.class),
		@Input(name="lorvemex.coreUI.ListFilterHidden", type=Boolean.class),
		@Input(name="lorvemex.coreUI.ListName", type=String.class),
		@Input(name="lorvemex.coreUI.MessageId", type=String.class),
		@Input(name="lorvemex.coreUI.MessageBasename", type=String.class),
		@Input(name="lorvemex.coreUI.ListOrProperties", type=Boolean.class),
		@Input(name="lorvemex.coreUI.UseValueForAllProperties", type=Boolean.class),
		@Input(name="lorvemex.coreUI.ValueArray", type=Object.class),
		@Input(name="lorvemex.coreUI.FuzzyLevel", type=Integer.class),
		@Input(name=AddListFilterAction.REPLACE_EXISTING_DATA_NAME,type=Boolean.class),
		@Input(name=AddListFilterAction.FORCE_APPLICABLE_DATA_NAME,type=Boolean.class),
		@Input(name=AddListFilterAction.OR_NULL_DATA_NAME, type=Boolean.class),
		@Input(name="lorvemex.coreUI.ListAllowBlank",type=Boolean.class),
		@Input(name="lorvemex.coreUI.BlankValue", type=Object.class),
		@Input(name="lorvemex.coreUI.UseKeyForValue",type=Boolean.class),
		@Input(name="lorvemex.coreUI.FilterKeyProperty", type=String.class),
		@Input(name=AddListFilterAction.PERSISTENCE_GROUP_ID_DATA_NAME, type=String.class),
		@Input(name=AddListFilterAction.IGNORE_PERSISTENCE_GROUP_VALUES_DATA_NAME, type=Boolean.class),
		@Input(name=AddListFilterAction.READ_ONLY_DATA_NAME, type=Boolean.class),
		@Input(name="lorvemex.coreUI.HideDeviceDefaultValue", type=Boolean.class)
})
@Outputs({
		@Output(name="lorvemex.coreUI.ListCriteria", type=IListCriteria.class),
		@Output(name="lorvemex.coreUI.ListFilters", type=List.class),
		@Output(name="lorvemex.coreUI.ListFiltersMap", type=Map.class),
		@Output(name="lorvemex.coreUI.ListFilter", type=IListFilter.class)
})
@Outcomes({
		"Success"
})

/**
 * Action to add a filter to the process data list and/or to the filter map in the
 * process data map. An existing filter with the same id is reused unless 
 * replacing the existing filter is requested.
 *
 */
public class AddListFilterAction extends UIBuiltInAction implements IUIAction {

	private static final long serialVersionUID = 1L;

	// Shared by all instances, including the nested listener, which logs here when the persistence
	// map cannot be read or created.
	private static Logger logger = Logger.getLogger(AddListFilterAction.class.getName());

	/**
	 * The name to store (in the process data) the fact that an existing filter 
	 * with the same id should be replaced. 
	 */
	public static final String REPLACE_EXISTING_DATA_NAME = "lorvemex.commonUI.ReplaceExistingFilter";

	/** An equivalent data type for the replace existing data name. */
	public static final IApplicationProcessDataType REPLACE_EXISTING_DATA = new ApplicationProcessDataType(
			REPLACE_EXISTING_DATA_NAME, Boolean.class.getName());

	/**
	 * The name to store (in the process data) the fact that a filter should be 
	 * "forceApplicable". 
	 */
	public static final String FORCE_APPLICABLE_DATA_NAME = "lorvemex.commonUI.ForceApplicable";

	/** An equivalent data type for the force applicable data name. */
	public static final IApplicationProcessDataType FORCE_APPLICABLE_DATA = new ApplicationProcessDataType(
			FORCE_APPLICABLE_DATA_NAME, Boolean.class.getName());

	/**
	 * The name to store (in the process data) the fact that a filter should also include null in the
	 * result of the filter.
	 */
	public static final String OR_NULL_DATA_NAME = "lorvemex.commonUI.OrNull";

	/** An equivalent data type for the or null data name. */
	public static final IApplicationProcessDataType OR_NULL_DATA = new ApplicationProcessDataType(
			OR_NULL_DATA_NAME, Boolean.class.getName());

	/**
	 * The name to store (in the process data) the id of the persistence group to use
	 * to store and restore filter values.
	 * <p>
	 * All filters with the same persistence group id are grouped together to 
	 * determine which filter values can be restored. 
	 * 
	 */
	public static final String PERSISTENCE_GROUP_ID_DATA_NAME = "lorvemex.commonUI.PersistenceGroupId";
	
	/** An equivalent data type for the persistence group id data item. */
	public static final IApplicationProcessDataType PERSISTENCE_GROUP_ID_DATA = new ApplicationProcessDataType(
			PERSISTENCE_GROUP_ID_DATA_NAME, String.class.getName());

	
	/**
	 * A boolean data item indicating whether or not previously saved values of 
	 * filters sharing a persistence group should be ignored.
	 */	
	public static final String IGNORE_PERSISTENCE_GROUP_VALUES_DATA_NAME = "lorvemex.commonUI.IgnorePersistenceGroupValues";
	
	/** An equivalent data type for the ignore persistence group values data item. */
	public static final IApplicationProcessDataType IGNORE_PERSISTENCE_GROUP_VALUES_DATA = new ApplicationProcessDataType(
			IGNORE_PERSISTENCE_GROUP_VALUES_DATA_NAME, Boolean.class.getName());


	/**
	 * A property of the process data to hold the filter persistence map containing the filter
	 * values.
	 * <p>
	 * Note that the map key is a String of the form persistenceGroupId:filterId:filterType
	 * <p> 
	 */
	public static final String FILTER_PERSISTENCE_MAP_DATA_NAME = "lorvemex.commonUI.FilterPersistenceMap";

	/** An equivalent data type for the filter persistence map. */
	public static final IApplicationProcessDataType FILTER_PERSISTENCE_MAP_DATA = new ApplicationProcessDataType(
			FILTER_PERSISTENCE_MAP_DATA_NAME, Map.class.getName());

	
	/** An equivalent data type for the allow empty data name. */
	public static final IApplicationProcessDataType ALLOW_EMPTY_DATA = new ApplicationProcessDataType(
			"lorvemex.coreUI.ListAllowBlank", Boolean.class.getName());

	/** An equivalent data type for the empty value data name. */
	public static final IApplicationProcessDataType EMPTY_VALUE_DATA = new ApplicationProcessDataType(
			"lorvemex.coreUI.BlankValue", Object.class.getName());

	/**
	 * The name to store (in the process data) the fact that a filter should be 
	 * "disabled". 
	 */
	public static final String READ_ONLY_DATA_NAME = "lorvemex.commonUI.ReadOnly";
	
	/** An equivalent data type for the read only data name. */
	public static final IApplicationProcessDataType READ_ONLY_DATA = new ApplicationProcessDataType(
			READ_ONLY_DATA_NAME, Boolean.class.getName());

	/** An equivalent data type for the hide default value data name. */
	public static final IApplicationProcessDataType HIDE_DEFAULT_VALUE_DATA = new ApplicationProcessDataType(
			"lorvemex.coreUI.HideDeviceDefaultValue", Boolean.class.getName());

	/** The name to store the filter class name in the process data map. */
	public static final String FILTER_CLASSNAME_DATA_NAME = "lorvemex.coreUI.FilterClassname";

	/** An equivalent data type for the filter class name data name. */
	public static final IApplicationProcessDataType FILTER_CLASSNAME_DATA = new ApplicationProcessDataType(
			FILTER_CLASSNAME_DATA_NAME, String.class.getName());

	/** The name to store the filter type in the process data map. */
	public static final String FILTER_TYPE_DATA_NAME = "lorvemex.coreUI.FilterType";
	
	/** An equivalent data type for the filter type data name. */
	public static final IApplicationProcessDataType FILTER_TYPE_DATA = new ApplicationProcessDataType(
			FILTER_TYPE_DATA_NAME, String.class.getName());
	
	/** The name to store the filter variable names in the process data map. */
	public static final String FILTER_VARIABLE_NAMES_DATA_NAME = "lorvemex.coreUI.FilterVariableNames";
	
	/** An equivalent data type for the filter variable names data name. */
	public static final IApplicationProcessDataType FILTER_VARIABLE_NAMES_DATA = new ApplicationProcessDataType(
			FILTER_VARIABLE_NAMES_DATA_NAME, String.class.getName());
	
	/** The name to store the filter entity name in the process data map. */
	public static final String FILTER_ENTITY_NAME_DATA_NAME = "lorvemex.coreUI.FilterEntityName";

	/** An equivalent data type for the filter entity name data name. */
	public static final IApplicationProcessDataType FILTER_ENTITY_NAME_DATA = new ApplicationProcessDataType(
			FILTER_ENTITY_NAME_DATA_NAME, String.class.getName());

	/** The name to store the filter entity namespace in the process data map. */
	public static final String FILTER_ENTITY_NAMESPACE_DATA_NAME = "lorvemex.coreUI.FilterEntityNamespace";

	/** An equivalent data type for the filter entity namespace data name. */
	public static final IApplicationProcessDataType FILTER_ENTITY_NAMESPACE_DATA = new ApplicationProcessDataType(
			FILTER_ENTITY_NAMESPACE_DATA_NAME, String.class.getName());

	/** The name used to store the filter fuzzy level in the process data map. */
	public static final String FUZZY_LEVEL_DATA_NAME = "lorvemex.coreUI.FuzzyLevel";

	/** An equivalent data type for the fuzzy level data name. */
	public static final IApplicationProcessDataType FUZZY_LEVEL_DATA = new ApplicationProcessDataType(
			FUZZY_LEVEL_DATA_NAME, Integer.class.getName());

	/** The name used to store whether the filter should default to first list value in the process data map. */
	public static final String DEFAULT_TO_FIRST_VALUE_DATA_NAME = "lorvemex.coreUI.DefaultToFirstValue";

	/** An equivalent data type for the default to first value data name. */
	public static final IApplicationProcessDataType DEFAULT_TO_FIRST_VALUE_DATA = new ApplicationProcessDataType(
			DEFAULT_TO_FIRST_VALUE_DATA_NAME, Boolean.class.getName());

	/** The name used to store whether the filter should match values ignoring case. */ 
	public static final String CASE_INSENSITIVE_DATA_NAME = "lorvemex.coreUI.CaseInsensitive";

	/** An equivalent data type for the case insensitive data name. */
	public static final IApplicationProcessDataType CASE_INSENSITIVE_DATA = new ApplicationProcessDataType(
			CASE_INSENSITIVE_DATA_NAME, Boolean.class.getName());

	/** The name used to store the filter comparison operator in the process data map. */
	public static final String COMPARISON_OPERATOR_DATA_NAME = "lorvemex.coreUI.ComparisonOperator";

	/** An equivalent data type for the comparison operator data name. */
	public static final IApplicationProcessDataType COMPARISON_OPERATOR_DATA = new ApplicationProcessDataType(
			COMPARISON_OPERATOR_DATA_NAME, ComparisonOperators.class.getName());

	/** The name used to store whether filter submits on change in value in the process data map. */
	public static final String LIST_SUBMIT_ON_CHANGE_DATA_NAME = "lorvemex.coreUI.ListSubmitOnChange";

	/** An equivalent data type for the list submit on change data name. */
	public static final IApplicationProcessDataType LIST_SUBMIT_ON_CHANGE_DATA = new ApplicationProcessDataType(
			LIST_SUBMIT_ON_CHANGE_DATA_NAME, Boolean.class.getName());

	/** The name used to store whether filter uses or properties in the process data map. */
	public static final String LIST_OR_PROPERTIES_DATA_NAME = "lorvemex.coreUI.ListOrProperties";

	/** An equivalent data type for the list or properties data name. */
	public static final IApplicationProcessDataType LIST_OR_PROPERTIES_DATA = new ApplicationProcessDataType(
			LIST_OR_PROPERTIES_DATA_NAME, Boolean.class.getName());

	/** The name used to store whether filter uses or filters in the process data map. */
	public static final String LIST_OR_FILTERS_DATA_NAME = "lorvemex.coreUI.ListOrFilters";

	/** An equivalent data type for the list or filters data name. */
	public static final IApplicationProcessDataType LIST_OR_FILTERS_DATA = new ApplicationProcessDataType(
			LIST_OR_FILTERS_DATA_NAME, Boolean.class.getName());

	/** The name used to store whether filter uses same value for all properties in the process data map. */
	public static final String LIST_USE_VALUE_FOR_ALL_PROPERTIES_DATA_NAME = "lorvemex.coreUI.UseValueForAllProperties";

	/** An equivalent data type for the list use value for all properties name. */
	public static final IApplicationProcessDataType LIST_USE_VALUE_FOR_ALL_PROPERTIES_DATA = new ApplicationProcessDataType(
			LIST_USE_VALUE_FOR_ALL_PROPERTIES_DATA_NAME, Boolean.class.getName());

	/** The name used to store whether filter has click to populate in the process data map. */
	public static final String LIST_CLICK_TO_POPULATE_DATA_NAME = "lorvemex.coreUI.ListClickToPopulate";

	/** An equivalent data type for the list click to populate data name. */
	public static final IApplicationProcessDataType LIST_CLICK_TO_POPULATE_DATA = new ApplicationProcessDataType(
			LIST_CLICK_TO_POPULATE_DATA_NAME, Boolean.class.getName());

	/** Use the value of this property as a dependent filter. */
	public static final String LIST_DEPENDENT_FILTER_DATA_NAME = "lorvemex.coreUI.DependentFilter";
	
	/** An equivalent data type for the list dependent filter property. */	
	public static final IApplicationProcessDataType LIST_DEPENDENT_FILTER_DATA = new ApplicationProcessDataType(
			LIST_DEPENDENT_FILTER_DATA_NAME, Boolean.class.getName());
	
	/** The name used to store the options in a list as a comma separated string in the process data map. */
	public static final String FILTER_OPTION_LIST_DATA_NAME = "lorvemex.coreUI.FilterOptionList";

	/** An equivalent data type for the filter option list data name. */
	public static final IApplicationProcessDataType FILTER_OPTION_LIST_DATA = new ApplicationProcessDataType(
			FILTER_OPTION_LIST_DATA_NAME, String.class.getName());

	/** The name used to store the prefix for the options in a filter in the process data map. */
	public static final String FILTER_OPTION_MESSAGE_ID_PREFIX_DATA_NAME = "lorvemex.coreUI.FilterOptionMessageIdPrefix";

	/** An equivalent data type for the filter option message id prefix name. */
	public static final IApplicationProcessDataType FILTER_OPTION_MESSAGE_ID_PREFIX_DATA = new ApplicationProcessDataType(
			FILTER_OPTION_MESSAGE_ID_PREFIX_DATA_NAME, String.class.getName());


	/** The name used to store the filter width in the process data map. */
	public static final String LIST_FILTER_WIDTH_DATA_NAME = "lorvemex.coreUI.ListFilterWidth";

	/** An equivalent data type for the list filter width name. */
	public static final IApplicationProcessDataType LIST_FILTER_WIDTH_DATA = new ApplicationProcessDataType(
			LIST_FILTER_WIDTH_DATA_NAME, Integer.class.getName());

	/** The name used to store the filter hidden flag in the process data map. */
	public static final String LIST_FILTER_HIDDEN_DATA_NAME = "lorvemex.coreUI.ListFilterHidden";

	/** An equivalent data type for the list filter hidden name. */
	public static final IApplicationProcessDataType LIST_FILTER_HIDDEN_DATA = new ApplicationProcessDataType(
			LIST_FILTER_HIDDEN_DATA_NAME, Boolean.class.getName());


	/** The name used to store the filter currency code in the process data map. */
	public static final String FILTER_CURRENCY_CODE_NAME = "lorvemex.coreUI.FilterCurrencyCode";
	
	/** An equivalent data type for the filter currency code name. */
	public static final IApplicationProcessDataType FILTER_CURRENCY_CODE = new ApplicationProcessDataType(
			FILTER_CURRENCY_CODE_NAME, String.class.getName());

	
	/** The name used to store the filter currency locale in the process data map. */
	public static final String FILTER_CURRENCY_LOCALE_NAME = "lorvemex.coreUI.FilterCurrencyLocale";
	
	/** An equivalent data type for the filter currency locale name. */
	public static final IApplicationProcessDataType FILTER_CURRENCY_LOCALE = new ApplicationProcessDataType(
			FILTER_CURRENCY_LOCALE_NAME, Locale.class.getName());

	/** The name used to store the filter currency symbol in the process data map. */
	public static final String FILTER_CURRENCY_SYMBOL_NAME = "lorvemex.coreUI.FilterCurrencySymbol";
	
	/** An equivalent data type for the filter currency symbol name. */
	public static final IApplicationProcessDataType FILTER_CURRENCY_SYMBOL = new ApplicationProcessDataType(
			FILTER_CURRENCY_SYMBOL_NAME, String.class.getName());

	/** The name used to store the filter in the process data map. */
	public static final String FILTER_DATA_NAME = "lorvemex.coreUI.Filter";
	
	/** An equivalent data type for the filter name. */
	public static final IApplicationProcessDataType FILTER_DATA = new ApplicationProcessDataType(
			FILTER_DATA_NAME, IListFilter.class.getName());


	/** The name used to store the list filter in the process data map. */
	public static final String LIST_FILTER_DATA_NAME = "lorvemex.coreUI.ListFilter";
	
	/** An equivalent data type for the filter name. */
	public static final IApplicationProcessDataType LIST_FILTER_DATA = new ApplicationProcessDataType(
			LIST_FILTER_DATA_NAME, IListFilter.class.getName());

	
	/** The name used to store the filter identifier in the process data map. */
	public static final String FILTER_ID_DATA_NAME = "lorvemex.coreUI.FilterId";
	
	/** An equivalent data type for the filter ID name. */
	public static final IApplicationProcessDataType FILTER_ID_DATA = new ApplicationProcessDataType(
			FILTER_ID_DATA_NAME, String.class.getName());

	// The region object is passed to the filter unchanged and is not interpreted by this action.
	public static final String FILTER_GROUP_REGION_NAME = "lorvemex.coreUI.FilterGroupRegion";

	public static final IApplicationProcessDataType FILTER_GROUP_REGION_DATA = new ApplicationProcessDataType(
			FILTER_GROUP_REGION_NAME, Object.class.getName());





	/**
	 * @see com.lorvemex.core.application.process.IApplicationProcessAction#
	 * execute
	 * (com.lorvemex.core.application.process.IApplicationProcessData, 
	 * com.lorvemex.core.application.process.IApplicationProcessData)
	 */
	@Override
	@SuppressWarnings("unchecked")
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData,
			IApplicationProcessData outputData) throws UIProcessException, ApplicationProcessException {
		// Both data maps are required. Failing fast here avoids a partial update of the criteria
		// or the map.
		if (inputData == null || outputData == null) {
			throw new NullPointerException("Input and output data " + "cannot be null.");
		}
		String filterId = (String) UIActionFunctions.getRequiredDataItem(
				inputData, FILTER_ID_DATA);
		String filterType = (String) UIActionFunctions.getOptionalDataItem(
				inputData, FILTER_TYPE_DATA);
		String filterClassname = (String) UIActionFunctions.getOptionalDataItem(
				inputData, FILTER_CLASSNAME_DATA);
		// The default criteria is built on every call, even when the input supplies one.
		IListCriteria criteria = (IListCriteria) UIActionFunctions.getOptionalDataItem(
				inputData, CoreUIDataTypes.LIST_CRITERIA_DATA,createDefaultCriteria());
		Boolean replaceExistingFilter = (Boolean) UIActionFunctions.getOptionalDataItem(
				inputData, REPLACE_EXISTING_DATA, Boolean.valueOf(false));
		List<IListFilter> compoundListFilters = (List<IListFilter>) 
			UIActionFunctions.getOptionalDataItem(inputData, 
				CoreUIDataTypes.COMPOUND_LIST_FILTERS_DATA);
		List<IListFilter> filterList =  (List<IListFilter>) 
			UIActionFunctions.getOptionalDataItem(inputData, 
			CoreUIDataTypes.LIST_FILTERS_DATA);
		Map<String,IListFilter> filterMap = (Map<String,IListFilter>) 
			UIActionFunctions.getOptionalDataItem(inputData, 
				CoreUIDataTypes.LIST_FILTERS_MAP_DATA, 
				new LinkedHashMap<String,IListFilter>());

		// Filters in the incoming list overwrite same-id entries in the map, so the list wins when
		// both are supplied. Both are rebuilt from the map before the action returns.
		if (filterList != null) {
			for (IListFilter filter : filterList) {
				filterMap.put(filter.getId(), filter);
			}
		}
		
		IListFilter filter = null;
		// When compound filters are supplied, the criteria and the map are not searched. A new
		// filter is always created and added to the compound list only.
		if (compoundListFilters == null) {
			if (criteria != null) {
				filter = criteria.getFilter(filterId);
			} 
			// A replace request drops the existing filter from both the criteria and the map. This
			// forces createFilter to build a fresh one with the current inputs.
			if (replaceExistingFilter) {
				if (filter != null) {
					criteria.getFilters().remove(filter);
					filter = null;
				}
				filterMap.remove(filterId);
			}
			// A filter known only to the map is reused and attached to the criteria, so the
			// criteria and the map hold the same instance.
			if (filter == null) {
				filter = filterMap.get(filterId);
				if (filter != null && criteria != null) {
					criteria.getFilters().add(filter);
				}
			}
		}
		// A new filter is created when none was found. The filter, new or reused, is then put
		// into the map under its id.
		if (filter == null) {
			filter = createFilter(filterId, filterType, filterClassname,
					criteria, inputData);
		}
		filterMap.put(filterId, filter);
	
			
		if (compoundListFilters != null) {
			compoundListFilters.add(filter);
		}	
		else {
			if (criteria != null) {
				// The filter is added to the criteria filters here unless it was just attached
				// above or was found in the criteria.
				if (!criteria.getFilters().contains(filter)) {
					criteria.getFilters().add(filter);
				}
				outputData.setData(CoreUIDataTypes.LIST_CRITERIA_DATA, criteria);
			}
		}

		// The caller's list instance is cleared and refilled rather than replaced, so any other
		// holder of that list sees the map's current contents. The map's insertion order is kept
		// when the default LinkedHashMap is used.
		if (filterList != null) {
			filterList.clear();
		} else {
			filterList = new ArrayList<IListFilter>();
		}
		filterList.addAll(filterMap.values());
		outputData.setData(CoreUIDataTypes.LIST_FILTERS_DATA, filterList);
		outputData.setData(CoreUIDataTypes.LIST_FILTERS_MAP_DATA, filterMap);
		// The filter is always output, whether it was reused or newly created.
		outputData.setData(LIST_FILTER_DATA, filter);
		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}
	
	// Returns the first filter whose id equals the given id, or null. A filter with a null id
	// throws.
	protected IListFilter foundInCriteriaFilters(String filterId, 
			List<IListFilter> filters) {
		for (IListFilter filter : filters) {
			if (filter.getId().equals(filterId)) {
				return filter;
			}
		}
		return null;
	}
	
	protected IListFilter createFilter(String filterId,
			String filterType, String filterClassname, IListCriteria criteria,
			IApplicationProcessData inputData) throws UIProcessException {
		try {
			//if in debug mode then make sure filter meta data is on server
			if (logger.isDebugEnabled()) {
				String listName = (String) UIActionFunctions.getOptionalDataItem(
						inputData, CoreUIDataTypes.LIST_NAME_DATA);
				String entityName = (String) UIActionFunctions.getOptionalDataItem(
						inputData, CoreUIDataTypes.ENTITY_NAME_DATA);
				String entityNamespace = (String) UIActionFunctions.getOptionalDataItem(
						inputData, CoreUIDataTypes.ENTITY_NAMESPACE_DATA);
				if (!StringUtils.isEmpty(entityName) && !StringUtils.isEmpty(entityNamespace) && !StringUtils.isEmpty(listName)) {
					if (!doFilterMetaDataCheck(filterId, entityName, entityNamespace, listName)) {
						throw new DatabaseException(
								"FailedToLoadFilterData", 
								"No filter meta data on server for '" + entityName + "'" + 
								", filter ID '" + filterId + "'"
						);
					}
				}
			}
			IListFilter filter = null;
			String persistenceFilterType = null;
			// A class name takes priority over a filter type. Whichever is used also becomes the
			// type part of the persistence key, so the same filter created by class name and by
			// type persists under different keys.
			if (!StringUtils.isEmpty(filterClassname)) {
				filter = (IListFilter) ClassFactory.createInstance(
						filterClassname);
				persistenceFilterType = filterClassname;
			} else {
				if (!StringUtils.isEmpty(filterType)) {
					filter = ListFilterFactory.getInstance()
							.createListFilter(filterType);
					persistenceFilterType = filterType;
				} else {
					throw new UIProcessException("InvalidData",
							"One of filterClassname or filterType "
									+ "must be supplied");
				}
			}
			// Either creation path may yield null, for example an unknown filter type. This is
			// reported as a load failure rather than failing later.
			if (filter == null) {
				throw new DatabaseException("FailedToLoadFilterData", "No filter for '"
						+ ((!StringUtils.isEmpty(filterClassname)) 
						 ? filterClassname 
						 : filterType)
						+ "'");
			}
			filter.setId(filterId);
			if (inputData.containsNotNullData(FILTER_VARIABLE_NAMES_DATA)) {
				String filterVariableNames = (String) inputData.getData(
						FILTER_VARIABLE_NAMES_DATA);
				String[] variableNames = 
					StringUtils.splitString(filterVariableNames,',');
				filter.setVariableNames(variableNames);
			}
			if (inputData.containsNotNullData(CoreUIDataTypes.MESSAGE_ID_DATA)) {
				filter.setMessageId((String) inputData.getData(
						CoreUIDataTypes.MESSAGE_ID_DATA));
			}
			if (inputData.containsNotNullData(CoreUIDataTypes.MESSAGE_BASENAME_DATA)) {
				filter.setMessageBaseName((String) inputData.getData(
						CoreUIDataTypes.MESSAGE_BASENAME_DATA));
			}
			if (inputData.containsNotNullData(LIST_OR_PROPERTIES_DATA)) {
				filter.setOrProperties(((Boolean)inputData.getData(
						LIST_OR_PROPERTIES_DATA)).booleanValue());
			}
			if (inputData.containsNotNullData(LIST_USE_VALUE_FOR_ALL_PROPERTIES_DATA)) {
				filter.setUseValueForAllProperties(((Boolean)inputData.getData(
						LIST_USE_VALUE_FOR_ALL_PROPERTIES_DATA)).booleanValue());
			}
			if (inputData.containsNotNullData(CASE_INSENSITIVE_DATA)) {
				filter.setCaseInsensitive(((Boolean)inputData.getData(
						CASE_INSENSITIVE_DATA)));
			}
			if (inputData.containsNotNullData(COMPARISON_OPERATOR_DATA)) {
				Object value = inputData.getData(COMPARISON_OPERATOR_DATA);
				// The operator may come in as the enum or as its constant name.
				// ComparisonOperators.valueOf throws for an unknown name, and any other value type
				// is ignored.
				if (value instanceof ComparisonOperators)
					filter.setComparisonOperator((ComparisonOperators)value);
				else if (value instanceof String)
					filter.setComparisonOperator(ComparisonOperators.valueOf((String)value));
				
			}
			if (inputData.containsNotNullData(LIST_FILTER_WIDTH_DATA)) {
				filter.setWidth((Integer) inputData.getData(LIST_FILTER_WIDTH_DATA));
			}
			if (inputData.containsNotNullData(LIST_FILTER_HIDDEN_DATA)) {
				filter.setHidden((Boolean) inputData.getData(LIST_FILTER_HIDDEN_DATA));
			}
			if (inputData.containsNotNullData(FUZZY_LEVEL_DATA)) {
				filter.setFuzzyLevel(((Integer)inputData.getData(
						FUZZY_LEVEL_DATA)).intValue());
			}
			if (inputData.containsNotNullData(FORCE_APPLICABLE_DATA)) {
				filter.setForceApplicable(((Boolean)inputData.getData(
						FORCE_APPLICABLE_DATA)).booleanValue());
			}
			if (inputData.containsNotNullData(OR_NULL_DATA)) {
				filter.setOrNull(((Boolean)inputData.getData(
						OR_NULL_DATA)).booleanValue());
			}
			// Read-only is always set: with no input the filter is explicitly enabled.
			if (inputData.containsNotNullData(READ_ONLY_DATA)) {
				filter.setDisabled(((Boolean)inputData.getData(READ_ONLY_DATA)).booleanValue());
			}
			else {
				filter.setDisabled(false);
			}
			
			if (inputData.containsNotNullData(FILTER_GROUP_REGION_DATA)) {
				filter.setGroupRegion(inputData.getData(FILTER_GROUP_REGION_DATA));
			}
			
			if (inputData.containsNotNullData(LIST_SUBMIT_ON_CHANGE_DATA)) {
				filter.setSubmitOnChange(((Boolean)inputData.getData(
						LIST_SUBMIT_ON_CHANGE_DATA)).booleanValue());
			}
			// The value is set before the persistence listener is added, so applying a default or
			// a restored value does not write back into the persistence map.
			setFilterValue(filter, criteria, inputData, persistenceFilterType);
			
			IProcessView view = getProcess().getView();
			// When no persistence group is given, filters share the "Default" group.
			String persistenceGroup = inputData.getStringData(PERSISTENCE_GROUP_ID_DATA_NAME, DEFAULT_PERSISTENCE_GROUP_ID);
			// add the listener that persists the filter value on change
			filter.addValueChangedListener(new FilterPersistenceListener(view, persistenceGroup, filterId, persistenceFilterType));
			
			// Configurable filters receive every input data item, keyed by the data type name,
			// after all the other setters have run.
			if (filter instanceof IConfigurableListFilter) {
                Map<String,Object> data = new HashMap<String,Object>();
                // add the entire process input data as a configure map
                for (IApplicationProcessDataType type: inputData) {
                	data.put(type.getName(), inputData.getData(type));
                }
                ((IConfigurableListFilter)filter).configure(data);
            }
			
			return filter;
		} catch (Exception e) {
			throw new LocalizedUIProcessException(e, ErrorMessages.BASE_NAME, 
					"FAILED_TO_LOAD_FILTERS");
		}
	}

	
	// Used both for the restore lookup and for the listener key, so both default to the same
	// group.
	private static final String DEFAULT_PERSISTENCE_GROUP_ID = "Default";
	
	
	@SuppressWarnings("unchecked")
	private void setFilterValue(IListFilter filter, IListCriteria criteria, IApplicationProcessData inputData, String persistenceFilterType) 
	throws ApplicationProcessException, ListFilterException {
		// a supplied default value or value array takes priority over any persisted value
		if (inputData.containsData(CoreUIDataTypes.DEFAULT_VALUE_DATA)) {
			filter.setValue(inputData.getData(CoreUIDataTypes.DEFAULT_VALUE_DATA));
			filter.setDefaultValue(inputData.getData(CoreUIDataTypes.DEFAULT_VALUE_DATA));
			return;
		}
		if (inputData.containsNotNullData(CoreUIDataTypes.VALUE_ARRAY_DATA)) {
			// A value array may be supplied as a List or as an Object array. Any other type fails
			// the cast.
			if (inputData.getData(CoreUIDataTypes.VALUE_ARRAY_DATA) instanceof List) {
				filter.setValues(((List<?>) inputData.getData(
						CoreUIDataTypes.VALUE_ARRAY_DATA)).toArray());
			}
			else {
				filter.setValues((Object[]) inputData.getData(
						CoreUIDataTypes.VALUE_ARRAY_DATA));
			}
			return;
		}
		

		// restore from persistence unless flag set otherwise
		Boolean returnIfGroupExistingValues = (Boolean) UIActionFunctions.getOptionalDataItem(
				inputData, IGNORE_PERSISTENCE_GROUP_VALUES_DATA, Boolean.valueOf(false));
		// Despite its name, this flag, when true, skips restoring and goes on to the first-value
		// default.
		if (!returnIfGroupExistingValues) {
			IProcessView view = getProcess().getView();
			String persistenceGroup = inputData.getStringData(PERSISTENCE_GROUP_ID_DATA_NAME, DEFAULT_PERSISTENCE_GROUP_ID);
			
			if (view.getProcessData().containsNotNullData(FILTER_PERSISTENCE_MAP_DATA)) {
				Map<String, Object> filterPersistenceMap = (Map<String, Object>) view.getProcessData().getData(FILTER_PERSISTENCE_MAP_DATA);
				// The key must be built exactly as FilterPersistenceListener builds it (group,
				// filter id and filter type joined by colons), or saved values are never found
				// again. For group "Default", id "Store" and type "Text" the key is
				// "Default:Store:Text".
				String key = persistenceGroup + ":" + filter.getId() + ":" + persistenceFilterType;
				if (filterPersistenceMap != null && filterPersistenceMap.containsKey(key)) {
					Object state = filterPersistenceMap.get(key);
					filter.restoreState(state);
					// A restored state takes priority over the first-value default.
					return;
				}
			}
		}
		
		boolean defaultToFirstValue = ((Boolean)UIActionFunctions.getOptionalDataItem(
				inputData, DEFAULT_TO_FIRST_VALUE_DATA, Boolean.FALSE)).booleanValue();
		// The first list entry is used only for selection filters, and only if the list is
		// non-empty. Otherwise the filter keeps the value it was created with.
		if (defaultToFirstValue && filter instanceof ISelectionListFilter) {
			// This uses the criteria's current filters, so filters added earlier can narrow the
			// list of choices.
			List<?> list = ((ISelectionListFilter)filter).getList(criteria.getFilters(),
					Locale.getDefault());
			if (list != null && list.size() > 0) {
				filter.setValue(list.get(0));
				filter.setDefaultValue(list.get(0));
			}
		}
	}
		
	
	/**
	 * Method to check that the filter meta data is on the server.
	 * 
	 * @param filterId
	 * @param entityName
	 * @param entityNamespace
	 * @param listName
	 * @return boolean
	 * @throws UnknownServerException
	 * @throws DatabaseException
	 */
	protected boolean doFilterMetaDataCheck(String filterId, String entityName, String entityNamespace, String listName) throws UnknownServerException, DatabaseException {
		@SuppressWarnings("unchecked")
		IServer<?,?> server = EntityServerProxy.getServer(new QName(entityNamespace, entityName));
		// Server or list lookup errors propagate to the caller. Only a missing filter entry gives
		// false.
		IListMetaData listMetaData = server.getListMetaData(listName);
		IListFilterMetaData filterMetaData = listMetaData.getFilterMetaData(filterId);
		return (filterMetaData != null);
	}
	
	
	// Subclasses may override this to supply a different empty criteria when none is given as
	// input.
	protected IListCriteria createDefaultCriteria() {
		IListCriteria criteria = new ListCriteria();
		return criteria;
	}


	/**
	 * A serializable listener that persists a filters value to the 
	 * process data map
	 *
	 */
	public static class FilterPersistenceListener implements IValueChangedListener, Serializable {
		
		private static final long serialVersionUID = 1L;

		/**
		 * Transient, so after this listener is serialized and read back the view is null and
		 * valueChanged does nothing. viewInstanceId is kept so that equality still works without
		 * the view.
		 */
		private transient IProcessView _view; 
		
		private String viewInstanceId;

		private String persistenceKey;

		public FilterPersistenceListener(IProcessView view, String persistenceGroupId, String filterId, String filterType) {
			_view = view;
			viewInstanceId = view.getInstanceId();
			// Built from the same three parts, in the same order and with the same colon
			// separator, that setFilterValue uses for lookup. Changing either side alone stops
			// values being restored.
			this.persistenceKey = persistenceGroupId+":"+filterId+":"+filterType;
		}

		/**
		 * May return null if the view instance is not available
		 * @return the view, or null
		 */
		private IProcessView getView() {
			if (_view != null) {
				return _view;
			}
			else {
				return null;
			}
		}

		/** 
		 * persists all values to the process data map "lorvemex.commonUI.FilterPersistenceMap"
		 * 
		 * @see com.lorvemex.core.listFilters.IValueChangedListener#valueChanged(java.lang.Object, java.lang.Object, java.lang.Object, java.lang.Object)
		 */
		@SuppressWarnings("unchecked")
		public void valueChanged(Object source, Object property,
				Object newValue, Object oldValue) {
			
			// With no view, for example after deserialization, there is nowhere to persist the
			// value, so the change is ignored.
			if (getView() == null) {
				return;
			}
			
			Map<String, Object> filterPersistenceMap = null;
			try {
				if (getView().getProcessData().containsNotNullData(FILTER_PERSISTENCE_MAP_DATA)) {
					filterPersistenceMap = (Map<String, Object>) getView().getProcessData().getData(FILTER_PERSISTENCE_MAP_DATA);
				}
				else {
					// The new map is stored in the view's process data before any value is put
					// into it. Later changes and later restores then share this same map instance.
					filterPersistenceMap = new HashMap<String, Object>();
					getView().getProcessData().setData(FILTER_PERSISTENCE_MAP_DATA, filterPersistenceMap);					
				}
			}
			catch (Exception e) {
				logger.log(1000, "Exception while getting/setting filter persistence map", e);
			}
			
			// The source is assumed to be the IListFilter this listener was added to. saveState is
			// what restoreState later receives in setFilterValue.
			Object state = ((IListFilter)source).saveState();
			filterPersistenceMap.put(persistenceKey, state);
		}		


		/**
		 * Equality and hash use only the persistence key and the view instance id, not the view
		 * itself. Two listeners for the same filter key on the same view instance count as the
		 * same listener.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result
					+ ((persistenceKey == null) ? 0 : persistenceKey.hashCode());
			result = prime * result
					+ ((viewInstanceId == null) ? 0 : viewInstanceId.hashCode());
			return result;
		}


		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			final FilterPersistenceListener other = (FilterPersistenceListener) obj;
			if (persistenceKey == null) {
				if (other.persistenceKey != null)
					return false;
			} else if (!persistenceKey.equals(other.persistenceKey))
				return false;
			if (viewInstanceId == null) {
				if (other.viewInstanceId != null)
					return false;
			} else if (!viewInstanceId.equals(other.viewInstanceId))
				return false;
			return true;
		}
	}
}
