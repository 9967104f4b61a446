/*
 * Deletes one entity, identified by a key, or every entity in a keyed list, inside a single
 * database transaction. execute collects the optional key, list, endpoint reference and server
 * name from the process data, requires a key or a list, and hands them to removeEntities.
 * removeEntities joins the session already open in DataAccessContext or opens one of its own,
 * looks up one entity server, deletes through it, and then commits or rolls back. Database and
 * server lookup failures reach the caller as localized FAILED_TO_REMOVE errors, and data access
 * failures as INVALID_DATA errors.
 */
package com.lorvemex.commonUI.entities.processes;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.application.process.NoApplicationDataElementException;
import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.DatabaseUtils;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.processConnections.IEndpointReference;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.IServer;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.webService.epr.IServiceEndpointReference;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.LocalizedUIProcessException;
import com.lorvemex.coreUI.processes.UIProcessException;
import com.lorvemex.coreUI.resources.ErrorMessages;

import java.util.List;

import javax.xml.namespace.QName;

/**
 * Remove entities from the database. Either a single entity or a list of 
 * entities can be removed.
 * 
 */
@Inputs({
	// The key and the list are both optional here; execute checks at run time that at least one of
	// them is present.
	@Input(name="lorvemex.coreUI.List", type=List.class),
	@Input(name="lorvemex.commonUI.Key", type=IEntityKey.class),
	@Input(name="lorvemex.coreUI.EndpointReference", type=IEndpointReference.class),
	@Input(name="lorvemex.coreUI.EntityServerName", type=QName.class)
})
@Outputs({})
@Outcomes("Success")
public class RemoveAction implements IUIAction
{
	private static final long serialVersionUID = 1L;
	
	private static Logger logger = Logger.getLogger(RemoveAction.class.getName());
	
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData,
    		IApplicationProcessData outputData) throws UIProcessException
    {
		IEntityKey key = null;
		
		try	{
			// The key is read through getEntityKeyDataType, so a subclass that overrides it
			// changes which input is treated as the key.
			key = inputData.containsNotNullData(getEntityKeyDataType())?
		    		(IEntityKey)inputData.getData(getEntityKeyDataType()) :
		    			null;
		    
    		List<IKeyedListElement <IEntityKey>> list = inputData.containsNotNullData(
    		    CoreUIDataTypes.LIST_DATA)?
    		    		(List<IKeyedListElement <IEntityKey>>)inputData.getData(
    		    		    CoreUIDataTypes.LIST_DATA) :
    		    			null;
    		
    		IServiceEndpointReference endpointRef = 
    		    (IServiceEndpointReference)UIActionFunctions.getOptionalDataItem(inputData,
    		    		CoreUIDataTypes.ENDPOINT_REFERENCE_DATA);
    		
    		// When no server name is given, removeEntities derives one from the key or from the
    		// first list element.
    		QName serverQName = 
    		    (QName)UIActionFunctions.getOptionalDataItem(inputData, 
    		    		"lorvemex.coreUI.EntityServerName");

    		// Supplying both a key and a list passes this check, but removeEntities then deletes
    		// only the key and ignores the list.
    		if(key == null && list == null)    			
    			throw new UIProcessException("MissingData",
    					"Either the variable '"+CoreUIDataTypes.ENTITY_KEY_DATA.getName()+
    					"' or '"+CoreUIDataTypes.LIST_DATA.getName()+"' is required as an input");
			
			removeEntities(key, list, endpointRef, serverQName);
		}
		catch (DatabaseException de) 	{
		    // The log names the key's entity type and value when there is a key; otherwise it just
		    // says "list", because the failing element is not known here.
		    logger.log(1000, "Failed to remove entity " + (key != null ? key.getKeyedEntityQName().
		    		getLocalPart()+ " " + key.toString() : "list"), de);
		    throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME, 
		    		"FAILED_TO_REMOVE");
		}
		catch (UnknownServerException e) 	{
		    logger.log(1000, "Failed to remove entity " + (key != null ? key.getKeyedEntityQName().
		    		getLocalPart()+ " " + key.toString() : "list"), e);
		    throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME, 
		    		"FAILED_TO_REMOVE");
		}
		catch (NoApplicationDataElementException e) 	{
		    logger.log(1000, "Action needs Key", e);
		    throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME, 
		    		"INVALID_DATA");
		}
		catch(ApplicationProcessException e) 	{
		    logger.log(1000, "Action needs Key", e);
		    throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME, 
		    		"INVALID_DATA");
		}

		return CoreUIOutcomes.SUCCESS_OUTCOME;
    }
	
	/**
	 * We use an accessor for the data type of the key so that RemoveAction can be 
	 * subclassed to remove another type of entity
	 * 
	 * @return The IApplicationProcessDataType for the IEntityKey
	 */
	protected IApplicationProcessDataType getEntityKeyDataType()
	{
		return CommonUIDataTypes.ENTITY_KEY_DATA;
	}
	
	// Deletes a single key on the server for the key's own entity type, in the same transaction
	// handling as removeEntities.
	protected void removeEntity(IEntityKey key, IServiceEndpointReference endpointRef) 
		throws DatabaseException, UnknownServerException
	{
		removeEntities(key, null, endpointRef, null);
	}
	
	protected void removeEntities(IEntityKey key, List<IKeyedListElement <IEntityKey>> list, 
			IServiceEndpointReference endpointRef, QName serverQName) 
		throws DatabaseException, UnknownServerException
	{
        boolean newSession = false;
        IDataAccessSession session = null;
        IDataAccessTransaction transaction = null;
        // Starts false and is set only after every delete completes, so a normal exit commits.
        // Any exception, runtime exceptions included, leaves it false and rolls back.
        boolean success = false;
    	
        try	{          
        	// A session that is already open belongs to the caller and is reused; newSession
        	// records that this method opened it, so only that session is closed at the end.
        	if(DataAccessContext.isSessionOpen())
        		session = DataAccessContext.getCurrentSession();
        	else	{
        		session = DataAccessContext.openSession();
        		newSession = true;
        	}
        	
        	transaction = session.beginTransaction();
        	
        	// The key takes precedence, so a non-null key means the list is never read.
        	if(key != null)    	{
        		if(serverQName == null)
        		    serverQName = key.getKeyedEntityQName();

                IServer<IEntityKey, ?> server = EntityServerProxy.getServer(serverQName, 
                		endpointRef);
    	        server.delete(key);
        	}
        	else
    	        if(list != null && list.size() > 0)    	{
            		// The server is chosen from the first element alone and every element is
            		// deleted through it, so a list of mixed entity types sends all of them to
            		// that first type's server. An empty list deletes nothing and still commits.
            		if(serverQName == null)	
        	            serverQName = list.get(0).getKey().getKeyedEntityQName();

                    IServer<IEntityKey, ?> server = EntityServerProxy.getServer(serverQName, 
                    		endpointRef);
            			
            		for(IKeyedListElement<IEntityKey> elem : list)
        	            server.delete(elem.getKey());
    	        }
        	
        	success = true;
        }
        catch (DatabaseException de) {
        	success = false;
            throw de;
        }
        catch (UnknownServerException e) {
        	success = false;
            throw e;
        }
        finally
        {
            // A commit failure is logged and rethrown, so the caller does not see success. A
            // rollback failure is only logged, so it does not replace the exception being thrown.
            try {
            	if(transaction != null)	{
            		if(success)
            			transaction.commit();
            		else
            			transaction.rollback();
            	}
            }
            catch(Exception e)    {
            	logger.log (1000, "Failed to end the transaction.", e);
            	if(success)
            		throw e;
            }
            finally {
            	// A session taken from the context is left open for its owner.
            	if(newSession && session != null)
            		DatabaseUtils.safeClose(session);
            }
        }
	}
}
