/*
 * Loads a list for a named entity through the inherited loadList and turns each keyed element into
 * a simple key/description pair for the UI. execute reads the entity name and namespace, plus an
 * optional list name (default "listAll"), criteria, row limit, server name, endpoint and two
 * flags. It clears the criteria's page info and sets its row limit before loading.
 * loadSelectItemList then builds the result, optionally led by a "-" entry. The list and the
 * changed criteria are written to the output, and three kinds of load failure become a localized
 * FAILED_TO_LIST error.
 */
package com.lorvemex.commonUI.list.actions;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.commonUI.list.processes.LoadListAction;
import com.lorvemex.commonUI.resources.ErrorMessages;
import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.database.list.ISimpleListElement;
import com.lorvemex.core.database.list.SimpleListElement;
import com.lorvemex.core.factories.UnknownEntityException;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.processConnections.IEndpointReference;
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

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

@Inputs
({
	@Input(name = "lorvemex.coreUI.EndpointReference", type = IEndpointReference.class),
	@Input(name = "lorvemex.coreUI.EntityName", type = String.class, required = true),
	@Input(name = "lorvemex.coreUI.EntityNamespace", type = String.class, required = true),
	@Input(name = "lorvemex.coreUI.EntityServerName", type = QName.class),
    @Input(name = "lorvemex.coreUI.ListName", type = String.class),
    @Input(name = "lorvemex.coreUI.ListCriteria", type = IListCriteria.class),
	@Input(name = "lorvemex.coreUI.MaxItems", type = Integer.class),
	@Input(name = "lorvemex.coreUI.ListAllowBlank", type = Boolean.class),
    @Input(name = LoadSimpleElementListAction.USE_DESCRIPTION_AS_KEY_DATA_NAME, type = Boolean.class)
})

@Outputs
({
	@Output(name = "lorvemex.coreUI.List", type = List.class),
	@Output(name = "lorvemex.coreUI.ListCriteria", type = IListCriteria.class)
})

@Outcomes("Success")
public class LoadSimpleElementListAction extends LoadListAction
{
	/**
	 * The serial version identifier
	 */
	private static final long serialVersionUID = 1L;

    private static Logger logger = Logger.getLogger(LoadSimpleElementListAction.class.getName());
	
	public static final String USE_DESCRIPTION_AS_KEY_DATA_NAME = "lorvemex.pos.UseDescriptionAsKey";
	public static final IApplicationProcessDataType USE_DESCRIPTION_AS_KEY_DATA = new ApplicationProcessDataType(
			USE_DESCRIPTION_AS_KEY_DATA_NAME, Boolean.class.getName());

	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData,
			IApplicationProcessData outputData) throws UIProcessException, ApplicationProcessException
	{
		// Get entity details and criteria
		String entityName = (String)UIActionFunctions.getRequiredDataItem(inputData, CoreUIDataTypes.ENTITY_NAME_DATA);
		String entityNamespace = (String)UIActionFunctions.getRequiredDataItem(inputData, CoreUIDataTypes.ENTITY_NAMESPACE_DATA);
		String listName = (String)UIActionFunctions.getOptionalDataItem(inputData,
				CoreUIDataTypes.LIST_NAME_DATA,
				"listAll");
		// createDefaultCriteria() is evaluated as an argument before the lookup, so a default
		// object is built even when the caller supplies criteria.
		IListCriteria criteria = (IListCriteria)UIActionFunctions.getOptionalDataItem(inputData,
				CoreUIDataTypes.LIST_CRITERIA_DATA,
				createDefaultCriteria());
		// An absent limit gives 0, which is passed to setMaxRows unchanged.
		int maxItems = ((Integer)UIActionFunctions.getOptionalDataItem(inputData,
		    	CoreUIDataTypes.MAX_ITEMS,
		    	0)).intValue();
		QName serverQName = (QName)UIActionFunctions.getOptionalDataItem(inputData,
				"lorvemex.coreUI.EntityServerName");
		// The input is declared as IEndpointReference, but the value is cast to the service
		// subtype, so a supplied value must be one.
		IServiceEndpointReference endpointRef = (IServiceEndpointReference)UIActionFunctions.getOptionalDataItem(inputData,
				CoreUIDataTypes.ENDPOINT_REFERENCE_DATA);
		boolean allowBlank = ((Boolean)UIActionFunctions.getOptionalDataItem(inputData,
		    	CommonUIDataTypes.LIST_ALLOW_BLANK_DATA, false)).booleanValue();
	    // Defaults to false, so keys come from the loaded elements unless the flag is set.
	    boolean useDescriptionAsKey = ((Boolean)UIActionFunctions.getOptionalDataItem(inputData,
	    	USE_DESCRIPTION_AS_KEY_DATA,
	    	false)).booleanValue();		

		// Override the page size
		criteria.setPageInfo(null);

		// Both changes to the criteria are made before the load below, so loadList sees no page
		// info and the requested row limit.
		criteria.setMaxRows(maxItems);
		
		// Load list of matching items
		List<ISimpleListElement> list;
		try
		{
			// The flags are passed on here because loadList itself takes neither; they only shape
			// the converted list.
			list = loadSelectItemList(entityName, entityNamespace, listName, criteria, serverQName, endpointRef, allowBlank, useDescriptionAsKey);
		} catch (DatabaseException e)
		{
		    // Each of the three checked failures is logged at level 1000 and replaced by the same
		    // localized message, so callers cannot tell them apart; a UIProcessException from the
		    // load passes through unchanged.
		    logger.log(1000, "Failed to load list for entity: ' " + entityName + "'", e);
		    throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME,
			    "FAILED_TO_LIST");
		} catch (UnknownEntityException e)
		{
		    logger.log(1000, "Failed to load list for: '" + entityName + "'", e);
		    throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME,
			    "FAILED_TO_LIST");
		} catch (UnknownServerException e)
		{
		    logger.log(1000, "Failed to load list for: '" + entityName + "'", e);
		    throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME,
			    "FAILED_TO_LIST");
		}

		// Set data
		outputData.setData(CoreUIDataTypes.LIST_DATA, list);
		// The criteria written out are the ones altered above, carrying the null page info and the
		// row limit.
		outputData.setData(CoreUIDataTypes.LIST_CRITERIA_DATA, criteria);

		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}

	/**
	 * Loads a list of key/description pairs for a table
	 * 
	 * @param entityName The entity name
	 * @param entityNamespace The entity namespace
	 * @param listMethod The name of the method to use to load the list
	 * @param criteria The list criteria
	 * @param serverQName The server qName
	 * @param endpointRef The endpoint reference
	 * @param allowBlank Whether to offer a blank option
	 * @param useDescriptionAsKey Whether to use the description as the key
	 * @return The list of data items
	 * @throws DatabaseException
	 * @throws UnknownEntityException
	 * @throws UnknownServerException
	 * @throws UIProcessException
	 */
	protected List<ISimpleListElement> loadSelectItemList(String entityName,
	    String entityNamespace, String listMethod,
	    IListCriteria criteria, QName serverQName,
	    IServiceEndpointReference endpointRef, boolean allowBlank, boolean useDescriptionAsKey) throws DatabaseException,
			UnknownEntityException, UnknownServerException, UIProcessException
	{
		// Same arguments as the caller received except allowBlank and useDescriptionAsKey, which
		// are applied during the conversion below.
		List<IKeyedListElement> list = super.loadList(entityName, entityNamespace, listMethod, criteria,
				serverQName, endpointRef);
		List<ISimpleListElement> newList = new ArrayList<ISimpleListElement>();
		
		// If blank option selected then add this first
		if (allowBlank)
		{
		    // The blank entry goes first with a null key and "-" as its text, ahead of every
		    // loaded element.
		    newList.add(new SimpleListElement(null, "-"));
		}
		
		// Add in elements from loaded list
		for (IKeyedListElement elem : list)
		{
			String description = elem.getDescription();
			// A null description becomes an empty string, so the new element and, when
			// descriptions are used as keys, its key are never null.
			if (description == null)
				description = "";

			// Example: loaded descriptions "Red" and null give keys "Red" and "" when the flag is
			// set; otherwise each element keeps its own key with texts "Red" and "".
			if (useDescriptionAsKey)
				newList.add(new SimpleListElement(description, description));
			else
				newList.add(new SimpleListElement(elem.getKey(), description));
		}
		
		// Size is the loaded count, plus one when allowBlank is true; order follows the loaded
		// list.
		return newList;
	}
}
