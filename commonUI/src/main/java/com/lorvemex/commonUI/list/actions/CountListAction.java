package com.lorvemex.commonUI.list.actions;

import com.lorvemex.commonUI.resources.ErrorMessages;
import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.factories.UnknownEntityException;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.IServer;
import com.lorvemex.core.servers.ListCriteria;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.ReflectionException;
import com.lorvemex.core.utilities.ReflectionFunctions;
import com.lorvemex.core.webService.epr.IServiceEndpointReference;
import com.lorvemex.coreUI.actions.IUIAction;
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

import javax.xml.namespace.QName;

/**
 * The CountListAction is an IUIAction implementation that counts lists.
 */

@Inputs(value = 
	{
		@Input(name="lorvemex.coreUI.EndpointReference", type=IServiceEndpointReference.class),
		@Input(name="lorvemex.coreUI.EntityName", type=String.class),
		@Input(name="lorvemex.coreUI.EntityNamespace", type=String.class),
		@Input(name="lorvemex.coreUI.EntityServerName", type=QName.class),
		@Input(name="lorvemex.coreUI.ListName", type=String.class),
		@Input(name=CountListAction.COUNT_NAME_DATA_NAME, type=String.class),
		@Input(name="lorvemex.coreUI.ListCriteria", type=IListCriteria.class),
	}
)
@Outputs({
	// The outputs are the count and the same criteria object that went in, now without page info.
	@Output(name=CountListAction.LIST_SIZE_DATA_NAME, type=Integer.class),
	@Output(name="lorvemex.coreUI.ListCriteria", type=IListCriteria.class),
})
@Outcomes(
	{
		"Success"
	}
)
public class CountListAction implements IUIAction
{
	private static final long serialVersionUID = 1L;
	
	// Used when no count name is supplied; it names a method invoked by reflection on the entity
	// server, so it must match a method that server exposes.
	public static final String DEFAULT_COUNT_NAME = "countAll";

    /**
     * The logger for this class.
     */
    private static Logger logger = Logger.getLogger(CountListAction.class.getName());
    
    /**
     * The data type name for the ListSize data.
     */
    public static final String LIST_SIZE_DATA_NAME = "lorvemex.coreUI.ListSize";

    /**
     * The data type for the list size data.
     */
    public static final IApplicationProcessDataType LIST_SIZE_DATA = new ApplicationProcessDataType(LIST_SIZE_DATA_NAME,
           Integer.class.getName());
    
    /**
     * The data type name for the CountName data.
     */
    public static final String COUNT_NAME_DATA_NAME = "lorvemex.coreUI.CountName";

    /**
     * The data type for the CountName data.
     */
    public static final IApplicationProcessDataType COUNT_NAME_DATA = new ApplicationProcessDataType(COUNT_NAME_DATA_NAME,
           String.class.getName());
	
    /**
     * {@inheritDoc}
     */
    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
            throws UIProcessException, ApplicationProcessException
    {
    	// Both data sets are dereferenced below, so a missing one fails at once with a clear
    	// message.
    	if ( (inputData == null) || (outputData == null) )
    	{
    		throw new NullPointerException("Input and output data cannot be null.");
    	}
    	
        // Obtain the name of the entity to list.
        String entityName = (String) UIActionFunctions.getOptionalDataItem(inputData, 
        		CoreUIDataTypes.ENTITY_NAME_DATA);
        
        // Obtain the namespace of the entity to list.
        String entityNamespace = (String) UIActionFunctions.getOptionalDataItem(inputData, 
        		CoreUIDataTypes.ENTITY_NAMESPACE_DATA);
        
        // Obtain the name of the entity service method to use to perform the count.      
        String countName = (String) UIActionFunctions.getOptionalDataItem(inputData, 
        		COUNT_NAME_DATA, DEFAULT_COUNT_NAME);
        
        // Obtain the name of the entity service list method to use to identify the 
        // entities to be counted.  
        String listName = (String)UIActionFunctions.getOptionalDataItem(inputData,
        		CoreUIDataTypes.LIST_NAME_DATA, "listAll");
       
        // Obtain the list criteria to use for listing.
        IListCriteria criteria = (IListCriteria)UIActionFunctions.getOptionalDataItem(inputData, 
        		CoreUIDataTypes.LIST_CRITERIA_DATA, createDefaultCriteria());
        
        // Obtain the server qname to use for the list
        QName serverQName = (QName) UIActionFunctions.getOptionalDataItem(inputData, 
        		"lorvemex.coreUI.EntityServerName");
        
        //  Get the endpoint reference for the entity client to use to perform the list
        IServiceEndpointReference endpointRef = (IServiceEndpointReference) UIActionFunctions.getOptionalDataItem(
        		inputData, CoreUIDataTypes.ENDPOINT_REFERENCE_DATA);
        
        // Generate the entire list by removing any paging information from the criteria.
        criteria.setPageInfo(null);
        
        //  Perform the count.
        int listSize;
        // Every failure from the count is logged and rethrown as the same localized
        // "FAILED_TO_LIST" error, so callers see one message whatever the cause.
        try
        {
            // Paging was cleared above, so the count covers every entity the list method would
            // return, not just one page.
            listSize = countList(entityName, entityNamespace, countName, listName, criteria, serverQName, endpointRef);
        }
        catch (DatabaseException e)
        {
            logger.log(1000, "Failed to count list for entity: '" + entityName + "'", e);
            throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME, "FAILED_TO_LIST", e);
        }
        catch (UnknownEntityException e)
        {
            logger.log(1000, "Failed to count list for: '" + entityName + "'", e);
            throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME, "FAILED_TO_LIST", e);
        }
        catch (UnknownServerException e)
        {
            logger.log(1000, "Failed to count list for: '" + entityName + "'", e);
            throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME, "FAILED_TO_LIST", e);
        }
        
        //  Add the list size and criteria to output.
        outputData.setData(LIST_SIZE_DATA, listSize);
        // The criteria go back out with their page info cleared, so a later list step given these
        // criteria lists everything unless it sets paging again.
        outputData.setData(CoreUIDataTypes.LIST_CRITERIA_DATA, criteria);
        
        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }
    
    /**
     * Override this method to create list criteria specific to the list
     * that is being performed.
     *
     * @return The list criteria to use for the list.
     */
    protected IListCriteria createDefaultCriteria()
    {
        // Called on every execute, even when criteria are supplied, because the default is built
        // before the lookup; an override should be cheap and free of side effects.
        return new ListCriteria();
    }

    // Passes null arguments, so the count method receives only the list method name and the
    // criteria.
    protected int countList(String entityName, String entityNamespace, String countMethod,
                                String listMethod, IListCriteria criteria, QName serverQName, IServiceEndpointReference endpointRef)
            throws DatabaseException, UnknownEntityException, UnknownServerException, UIProcessException
    {
    	return countList(entityName, entityNamespace, countMethod, listMethod, criteria, serverQName, endpointRef, null); 
    }
    
    /**
     * Performs the count and obtains the appropriate entity client to perform the operation on.
     * This method may be overridden to provide customized behaviour.
     *
     * @param entityName  The name of the entity to count.
     * @param entityNamespace  The namespace of the endpoint for the entity server to use.
     * @param countMethod  The name of the entity service method to use to perform the count.
     * @param listMethod  The name of the entity service list method to use to identify the entities to be counted.
     * @param criteria  The criteria defining any filtering or paging of the list.
     * @param serverQName  The qualified name of the entity server, or null to derive it from the entity.
     * @param endpointRef  The endpoint reference to use to invoke the entity server from a web service client.
     * @param arguments any additional arguments.
     *
     * @return The list count.
     *
     * @throws DatabaseException If a problem occurred in the storage mechanism.
     * @throws UnknownEntityException If the specified entity was unknown.
     */
    protected int countList(String entityName, String entityNamespace, String countMethod,
                             String listMethod, IListCriteria criteria, QName serverQName, IServiceEndpointReference endpointRef, Object[] arguments)
            throws DatabaseException, UnknownEntityException, UnknownServerException, UIProcessException
    {
    	// Reuses an open session if there is one; only a session opened here is closed here, so
    	// the caller's session stays usable after the count.
    	IDataAccessSession session = null;
    	boolean newSession = false;
    	int listSize = 0;
        try
        {
        	if (DataAccessContext.isSessionOpen())
        	{
        		session = DataAccessContext.getCurrentSession();
        	}
        	else
        	{
        		session = DataAccessContext.openSession();
        		newSession = true;
        	}
        	// With no explicit server name, the entity namespace and name form the server QName;
        	// both may be null, as they are optional inputs.
        	if (serverQName == null)
        	{
        		//  Create the entity server client to use to count.
        		serverQName = new QName(entityNamespace, entityName);
        	}
        	IServer<IEntityKey, IKeyedEntity<IEntityKey>> entityServer = 
        			EntityServerProxy.getServer(serverQName, endpointRef);
        	
        	//  Prepend the list method and list criteria onto the rest of the arguments.
        	if (arguments != null)
        	{
        		// Builds a new array with the list method and criteria in front, e.g. arguments
        		// {a, b} become {listMethod, criteria, a, b}; the caller's array is left
        		// unchanged.
        		Object[] newAry = new Object[arguments.length + 2];
        		newAry[0] = listMethod;  
        		newAry[1] = criteria;
        		System.arraycopy(arguments, 0, newAry, 2, arguments.length);
        		arguments = newAry;
        	}
        	else
        	{
        		arguments = new Object[] {listMethod, criteria};
        	}
                    
        	// The count method must take the list method name and criteria first and return an
        	// Integer; a null result fails on unboxing here.
        	listSize = (Integer) ReflectionFunctions.invokeMethod(entityServer, countMethod, arguments);
        }
        catch (ReflectionException e)
        {
        	// The underlying cause is passed on when present, so the reported failure is the count
        	// method's own exception, not the reflection wrapper.
        	throw new DatabaseException("FailedToList", "Failed to invoke count method " + countMethod + " on " + 
        			entityName, e.getCause() != null ? e.getCause() : e);
        }
        finally
        {
    		// The session flag guards against closing a session this call did not open; the null
    		// check covers failure before a session existed.
    		if (newSession && session != null)
    		{
    			session.close();
    		}
        }
        return listSize;
    }
}
