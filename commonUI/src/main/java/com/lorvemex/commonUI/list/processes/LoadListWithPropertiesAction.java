/*
 * Loads a list as its parent action does, but requires the entity name and namespace and passes
 * extra arguments to the server's list method. The extra arguments are the values of the data
 * items named in the comma-separated PropertyNames input. execute builds the criteria, always
 * setting a row limit, and resolves each named item in order into an argument array. It then calls
 * the inherited seven-argument loadList, which puts the criteria in front of those values.
 * Failures are logged and rethrown as a localized FAILED_TO_LIST error without the caught
 * exception attached.
 */
package com.lorvemex.commonUI.list.processes;

import com.lorvemex.commonUI.resources.ErrorMessages;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.factories.UnknownEntityException;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.webService.epr.IServiceEndpointReference;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.LocalizedUIProcessException;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.List;

import javax.xml.namespace.QName;

/**
 * This action will load a list from a server.
 */
@Inputs(
{
    @Input(name = "lorvemex.coreUI.EntityName", type = String.class, required = true),
    @Input(name = "lorvemex.coreUI.EntityNamespace", type = String.class, required = true),
    @Input(name = "lorvemex.coreUI.ListName", type = String.class, required = false),
    @Input(name = "lorvemex.coreUI.ListCriteria", type = IListCriteria.class, required = false),
    @Input(name = "lorvemex.coreUI.MaxItems", type = Integer.class, required = false),
    @Input(name = "lorvemex.coreUI.EntityServerName", type = QName.class, required = false),
    @Input(name = "lorvemex.coreUI.EndpointReference", type = IServiceEndpointReference.class, required = false),
    @Input(name = "lorvemex.coreUI.PropertyNames", type = String.class, required = true),
})
@Outputs(
{
    @Output(name = "lorvemex.coreUI.List", type = List.class),
    @Output(name = "lorvemex.coreUI.ListCriteria", type = IListCriteria.class)
})
@Outcomes(
{
    "Success"
})
public class LoadListWithPropertiesAction extends
                                         LoadListAction
{
    private static final long serialVersionUID = 1L;

    // Hides the parent's constant of the same value; execute here reads this one.
    public static final String DEFAULT_LIST_NAME = "listAll";

    private static Logger logger = Logger.getLogger(LoadListWithPropertiesAction.class.getName());

    @SuppressWarnings("unchecked")
    @Override
    public IApplicationProcessOutcome execute(
        IApplicationProcessData inputData,
        IApplicationProcessData outputData)
        throws UIProcessException,
        ApplicationProcessException
    {
        if (inputData == null || outputData == null)
        {
            throw new NullPointerException("Input and output data cannot be null.");
        }

        // Unlike the parent, the name and namespace are fetched as required items.
        String entityName = (String) UIActionFunctions.getRequiredDataItem(inputData,
            CoreUIDataTypes.ENTITY_NAME_DATA);
        String entityNamespace = (String) UIActionFunctions.getRequiredDataItem(inputData,
            CoreUIDataTypes.ENTITY_NAMESPACE_DATA);

        String listName = (String) UIActionFunctions.getOptionalDataItem(inputData,
            CoreUIDataTypes.LIST_NAME_DATA,
            DEFAULT_LIST_NAME);
        // The inherited createDefaultCriteria is evaluated eagerly, so it runs even when a
        // criteria is supplied.
        IListCriteria criteria = (IListCriteria) UIActionFunctions.getOptionalDataItem(inputData,
            CoreUIDataTypes.LIST_CRITERIA_DATA,
            createDefaultCriteria());


        // A missing MaxItems defaults to 0, and the value is always applied, so setMaxRows(0)
        // replaces any limit on a supplied criteria when the input is absent.
        int maxItems = (Integer) UIActionFunctions.getOptionalDataItem(inputData,
            CoreUIDataTypes.MAX_ITEMS, 0);
        QName serverQName = (QName) UIActionFunctions.getOptionalDataItem(inputData,
            "lorvemex.coreUI.EntityServerName");
        IServiceEndpointReference endpointRef = (IServiceEndpointReference) UIActionFunctions.getOptionalDataItem(inputData,
            CoreUIDataTypes.ENDPOINT_REFERENCE_DATA);
        criteria.setPageInfo(null);
        criteria.setMaxRows(maxItems);

        // Each comma-separated property name is looked up as a data item and passed to the list method
        String propertyNames = (String) UIActionFunctions.getRequiredDataItem(inputData,
            CoreUIDataTypes.PROPERTY_NAMES_DATA);
        // Names are used exactly as split and in order. For example, "from,to" looks up the items
        // "from" and "to" and gives a two-element array, which loadList extends to {criteria,
        // fromValue, toValue}.
        String[] namesAry = propertyNames.split(",");
        Object[] arguments = new Object[namesAry.length];
        for (int i = 0; i < namesAry.length; i++)
        {
            // Because the method is invoked by position, the array order fixes which list-method
            // parameter after the criteria receives each value.
            arguments[i] = UIActionFunctions.getRequiredDataItem(inputData, namesAry[i]);
        }

        List<IKeyedListElement> list;
        try
        {
            // Invokes the method named by ListName with the criteria followed by the resolved
            // property values.
            list = loadList(
                entityName,
                entityNamespace,
                listName,
                criteria,
                serverQName,
                endpointRef,
                arguments);
        }
        catch (DatabaseException e)
        {
            // The caught exception appears only in this log entry; the rethrown localized error
            // carries just the message key.
            logger.log(1000, "Failed to load list for entity: ' "
                + entityName + "'", e);
            throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME,
                "FAILED_TO_LIST");
        }
        catch (UnknownEntityException e)
        {
            logger.log(1000, "Failed to load list for: '" + entityName + "'", e);
            throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME,
                "FAILED_TO_LIST");
        }
        catch (UnknownServerException e)
        {
            logger.log(1000, "Failed to load list for: '" + entityName + "'", e);
            throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME,
                "FAILED_TO_LIST");
        }

        // Same outputs as the parent: the loaded list and the criteria as modified above.
        outputData.setData(CoreUIDataTypes.LIST_DATA, list);
        outputData.setData(CoreUIDataTypes.LIST_CRITERIA_DATA, criteria);

        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }

}
