/*
 * Builds and configures the list filter that the inherited add-list-filter process inserts, by
 * overriding its createFilter step. The filter is either created from a given class name or, by
 * default, as a generic entity filter bound to the qualified name of the listed entity, which is
 * taken from two inputs. Optional process inputs then set the id, variable names, message keys,
 * width and initial value. A configurable filter also receives every input item as a name-to-value
 * map, and a selection filter can take its value from an item of its own list. Any failure is
 * rethrown as a localized UI process exception under one error key.
 */
package com.lorvemex.commonUI.list.processes;

import com.lorvemex.commonUI.entities.processes.GenericEntityListFilter;
import com.lorvemex.commonUI.entities.processes.IGenericEntityListFilter;
import com.lorvemex.commonUI.resources.ErrorMessages;
import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.listFilters.IConfigurableListFilter;
import com.lorvemex.core.listFilters.IListFilter;
import com.lorvemex.core.listFilters.ISelectionListFilter;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.utilities.ClassFactory;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.LocalizedUIProcessException;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * The Inputs and Outputs annotations declare the data items the action reads and writes. Only the
 * filter id is marked required here, but on the generic path the two listed-entity items are also
 * required when the action runs.
 */
@Inputs( {
         @Input(name = "lorvemex.coreUI.FilterId", type = String.class, required = true)
        ,@Input(name = "lorvemex.coreUI.FilterClassname", type = String.class)
        ,@Input(name = "lorvemex.coreUI.ListFilters", type = List.class)
        ,@Input(name = "lorvemex.coreUI.ListCriteria", type = IListCriteria.class)
        ,@Input(name = "lorvemex.coreUI.DefaultToFirstValue", type = Boolean.class)
        ,@Input(name = "lorvemex.coreUI.DefaultValue", type = Object.class)
        ,@Input(name = "lorvemex.coreUI.EntityName", type = String.class)
        ,@Input(name = "lorvemex.coreUI.EntityNamespace", type = String.class)
        ,@Input(name = AddGenericEntityListFilterAction.LISTED_ENTITY_NAME_DATA_NAME, type = String.class)
        ,@Input(name = AddGenericEntityListFilterAction.LISTED_ENTITY_NAMESPACE_DATA_NAME, type = String.class)
        ,@Input(name = "lorvemex.coreUI.FilterCurrencyCode", type = String.class)
        ,@Input(name = "lorvemex.coreUI.FilterCurrencyLocale", type = Locale.class)
        ,@Input(name = "lorvemex.coreUI.FilterCurrencySymbol", type = String.class)
        ,@Input(name = "lorvemex.coreUI.FilterEntityName", type = String.class)
        ,@Input(name = "lorvemex.coreUI.FilterEntityNamespace", type = String.class)
        ,@Input(name = "lorvemex.coreUI.FilterVariableNames", type = String.class)
        ,@Input(name = "lorvemex.coreUI.ListAllowBlank", type = Boolean.class)
        ,@Input(name = "lorvemex.coreUI.ListClickToPopulate", type = Boolean.class)
        ,@Input(name = "lorvemex.coreUI.DependentFilter", type = Boolean.class)
        ,@Input(name = "lorvemex.coreUI.ListFilterWidth", type = Integer.class)
        ,@Input(name = "lorvemex.coreUI.ListName", type = String.class)
        ,@Input(name = "lorvemex.coreUI.ListSubmitOnChange", type = Boolean.class)
        ,@Input(name = "lorvemex.coreUI.MessageId", type = String.class)
        ,@Input(name = "lorvemex.coreUI.MessageBasename", type = String.class)
    })
@Outputs( {
    @Output(name = "lorvemex.coreUI.ListCriteria", type = IListCriteria.class)
    ,@Output(name = "lorvemex.coreUI.ListFilters", type = List.class)
    ,@Output(name = "lorvemex.coreUI.ListFilter", type = IListFilter.class)
})
@Outcomes( {"Success" } )
public class AddGenericEntityListFilterAction extends AddListFilterAction implements IUIAction
{
    private static final long serialVersionUID = 1L;

    private static Logger logger = Logger.getLogger(AddGenericEntityListFilterAction.class.getName());
    
    // Name of the process data item holding the local name of the entity that a generic filter
    // lists. It is used both in the Inputs annotation and in LISTED_ENTITY_NAME_DATA, so the two
    // stay in step.
    public static final String LISTED_ENTITY_NAME_DATA_NAME = "lorvemex.commonUI.EntityListFilter.EntityName";
    
    /**
     * Data type for specifying the name of the entity listed by the generic entity list filter.
     */
    public static final IApplicationProcessDataType LISTED_ENTITY_NAME_DATA
        = new ApplicationProcessDataType(LISTED_ENTITY_NAME_DATA_NAME, String.class.getName());

    // Name of the process data item holding the namespace of the listed entity. It is shared by
    // the Inputs annotation and LISTED_ENTITY_NAMESPACE_DATA in the same way as the entity name
    // item.
    public static final String LISTED_ENTITY_NAMESPACE_DATA_NAME = "lorvemex.commonUI.EntityListFilter.EntityNamespace";
    
    /**
     * Data type for specifying the namespace of the entity listed by the generic entity list filter.
     */
    public static final IApplicationProcessDataType LISTED_ENTITY_NAMESPACE_DATA
        = new ApplicationProcessDataType(LISTED_ENTITY_NAMESPACE_DATA_NAME, String.class.getName());

    /**
     * Creates a new instance of {@link IListFilter}.
     * 
     * @param filterId
     *            The identifier for the list filter
     * @param filterType
     *            The type of list filter to add.
     * @param filterClassname
     *            The fully-qualified class name of the list filter to add.
     * @param criteria
     *            The existing list criteria.
     * @param inputData
     *            The input data to the process.
     * 
     * @return The list filter.
     * 
     * @throws UIProcessException
     *             For any UI Process error that occurs.
     */
    @Override
    protected IListFilter createFilter(String filterId, String filterType, String filterClassname, IListCriteria criteria,
            IApplicationProcessData inputData) throws UIProcessException
    {
        try
        {
            if (logger.isDebugEnabled())
            {
                String listName = (String)UIActionFunctions.getOptionalDataItem(inputData, CoreUIDataTypes.LIST_NAME_DATA);
                String entityName = (String)UIActionFunctions.getOptionalDataItem(inputData, CoreUIDataTypes.ENTITY_NAME_DATA);
                String entityNamespace = (String)UIActionFunctions.getOptionalDataItem(inputData, CoreUIDataTypes.ENTITY_NAMESPACE_DATA);
                // The metadata check runs only when entity name, namespace and list name are all
                // non-empty. When the check fails, a DatabaseException is thrown, and the catch at
                // the end turns it into the localized error.
                if (!StringUtils.isEmpty(entityName) && !StringUtils.isEmpty(entityNamespace)
                        && !StringUtils.isEmpty(listName))
                {
                    if (!doFilterMetaDataCheck(filterId, entityName, entityNamespace, listName) )
                    {
                        throw new DatabaseException("FailedToLoadFilterData",
                                "No filter meta data on server for '" + entityName + "', filter ID '" + filterId + "'");
                    }
                }
            }
            
            Object listFilter = null;
            // A non-empty class name takes precedence over the listed-entity inputs. If the named
            // class does not implement IListFilter, the cast fails, and the catch below wraps that
            // failure as well.
            if (!StringUtils.isEmpty(filterClassname))
            {
                listFilter = (IListFilter)ClassFactory.createInstance(filterClassname);
            }
            else
            {
                // Without a class name, both listed-entity items are required, and
                // getRequiredDataItem fails if either one is missing.
                String listedEntityName = (String)UIActionFunctions.getRequiredDataItem(inputData, LISTED_ENTITY_NAME_DATA);
                String listedEntityNamespace = (String)UIActionFunctions.getRequiredDataItem(inputData, LISTED_ENTITY_NAMESPACE_DATA);
                IGenericEntityListFilter genericEntityListFilter =
                    (IGenericEntityListFilter)ClassFactory.createInstance(GenericEntityListFilter.class);
                // QName takes the namespace first and the local name second, so namespace "urn:x"
                // with name "Customer" gives {urn:x}Customer.
                genericEntityListFilter.setEntityQName(new QName(listedEntityNamespace, listedEntityName));
                listFilter = genericEntityListFilter;
            }
            // Guards against the class factory returning null. The message names either the
            // requested class or the generic filter class.
            if (listFilter == null)
            {
                throw new DatabaseException("FailedToLoadFilterData",
                    "No filter for '" + (!StringUtils.isEmpty(filterClassname) ? filterClassname : GenericEntityListFilter.class) + "'");
            }

            ((IListFilter)listFilter).setId(filterId);

            // Each optional setting below is applied only when its item is present and non-null,
            // so an absent input leaves the filter's own default in place.
            if (inputData.containsNotNullData(AddListFilterAction.FILTER_VARIABLE_NAMES_DATA))
            {
                String filterVariableNames = (String)inputData.getData(AddListFilterAction.FILTER_VARIABLE_NAMES_DATA);
                // The variable names arrive as one string and are split with a comma separator, so
                // "region,year" is meant to become {"region", "year"}.
                String[] variableNames = StringUtils.splitString(filterVariableNames, ',');
                ((IListFilter)listFilter).setVariableNames(variableNames);
            }

            if (inputData.containsNotNullData(CoreUIDataTypes.MESSAGE_ID_DATA))
            {
                ((IListFilter)listFilter).setMessageId((String)inputData.getData(CoreUIDataTypes.MESSAGE_ID_DATA));
            }

            if (inputData.containsNotNullData(CoreUIDataTypes.MESSAGE_BASENAME_DATA))
            {
                ((IListFilter)listFilter).setMessageBaseName((String)inputData.getData(CoreUIDataTypes.MESSAGE_BASENAME_DATA));
            }

            if (inputData.containsNotNullData(AddListFilterAction.LIST_FILTER_WIDTH_DATA))
            {
                ((IListFilter)listFilter).setWidth((Integer)inputData.getData(AddListFilterAction.LIST_FILTER_WIDTH_DATA));
            }

            // Sets the initial value. The default-to-first-value block below may replace it with
            // an element of the filter's list.
            if (inputData.containsNotNullData(CoreUIDataTypes.DEFAULT_VALUE_DATA))
            {
                ((IListFilter)listFilter).setValue(inputData.getData(CoreUIDataTypes.DEFAULT_VALUE_DATA));
            }

            // A configurable filter receives every input item keyed by its data type name,
            // including items already applied above. This lets it read settings that this action
            // does not handle itself.
            if (listFilter instanceof IConfigurableListFilter)
            {
                Map<String,Object> data = new HashMap<String,Object>();
                for(IApplicationProcessDataType type : inputData)
                {
                    data.put(type.getName(), inputData.getData(type));
                }
                ((IConfigurableListFilter)listFilter).configure(data);
            }

            // When the input is absent it counts as false, so the list is fetched only when the
            // caller asks for it.
            boolean defaultToFirstValue = (Boolean)UIActionFunctions.getOptionalDataItem(inputData,
                    AddListFilterAction.DEFAULT_TO_FIRST_VALUE_DATA, Boolean.FALSE);
            if (defaultToFirstValue && listFilter instanceof ISelectionListFilter)
            {
                @SuppressWarnings("unchecked")
                List<?> list = ((ISelectionListFilter)listFilter).getList(criteria.getFilters(), Locale.getDefault());
                // A null or empty list leaves the value set from the default value input
                // unchanged.
                if (list != null && list.size() > 0)
                {
                    boolean found = false;
                    Object defaultValue = UIActionFunctions.getOptionalDataItem(inputData, CoreUIDataTypes.DEFAULT_VALUE_DATA);
                    // Only an entity-key default is matched against list elements: a keyed element
                    // whose key equals the default becomes the value. For example, default key K
                    // and list [A with key J, B with key K] gives B. If the default is not a key,
                    // or nothing matches, the first element A is used. The loop does not stop at a
                    // match, so when several elements match, the last one wins.
                    if (defaultValue instanceof IEntityKey)
                    {
                        for (Object elem : list)
                        {
                            if (elem instanceof IKeyedListElement)
                            {
                                if (((IKeyedListElement)elem).getKey().equals(defaultValue))
                                {
                                    ((IListFilter)listFilter).setValue(elem);
                                    found = true;
                                }
                            }
                            
                        }
                    }
                    if (!found)
                    {
                        ((IListFilter)listFilter).setValue(list.get(0));
                    }
                }
            }
            
            return (IListFilter)listFilter;
        }
        catch (Exception e)
        {
            // Every exception from the steps above, including the DatabaseExceptions thrown in
            // this method, becomes a LocalizedUIProcessException. It carries the
            // FAILED_TO_LOAD_FILTERS key from the ErrorMessages bundle and keeps the original
            // exception as its cause.
            throw new LocalizedUIProcessException(
                     e
                    , ErrorMessages.BASE_NAME
                    , "FAILED_TO_LOAD_FILTERS");
        }
    }
}
