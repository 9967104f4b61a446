package com.lorvemex.commonUI.entities.processes;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.LockedByUserException;
import com.lorvemex.core.database.NoSuchRecordException;
import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.factories.UnknownEntityException;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.objectCache.ICacheManager;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.IServer;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.XMLException;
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
import com.lorvemex.coreUI.processes.UIProcessContext;
import com.lorvemex.coreUI.processes.UIProcessException;
import com.lorvemex.coreUI.resources.ErrorMessages;

import javax.xml.namespace.QName;

/**
 * Action that loads an entity.
 * 
 * 
 */
@Inputs({
	@Input (name = "lorvemex.coreUI.Key",
			type = IEntityKey.class,
			required = true),
})
@Outputs({
	@Output(name = "lorvemex.coreUI.Entity",
			type = IEntity.class),
	@Output(name = "lorvemex.coreUI.Key",
			type = IEntityKey.class)
	})
@Outcomes({ "Success" })
public class LoadEntityAction implements IUIAction
{
	private static final long serialVersionUID = 1L;

	/**
	 * Logging object.
	 */
	private static Logger logger =
		Logger.getLogger(LoadEntityAction.class.getName());	
	
	/**
     * Input Data: Key for the entity to be loaded
     * Output Data: Key for the loaded entity.
     * Output Data: The entity returned by the server.
	 * 
	 * @param inputData
	 * 			Process data inputs
	 * @param outputData
	 *         	Process data outputs
     * @throws ApplicationProcessException 
     * @throws UIProcessException 
	 */
	public IApplicationProcessOutcome execute (IApplicationProcessData inputData, IApplicationProcessData outputData) throws ApplicationProcessException, UIProcessException
    {
		// The key is required, so a missing key fails here before any load is attempted.
		IEntityKey key = (IEntityKey) UIActionFunctions.getRequiredDataItem( inputData, CoreUIDataTypes.ENTITY_KEY_DATA);
		IServiceEndpointReference endpointRef = (IServiceEndpointReference) UIActionFunctions.getOptionalDataItem( inputData, CoreUIDataTypes.ENDPOINT_REFERENCE_DATA);
        // Get options for entity and view cache use
        boolean useEntityCache = (Boolean) UIActionFunctions.getOptionalDataItem(inputData, CoreUIDataTypes.USE_ENTITY_CACHE_DATA, Boolean.valueOf(true));        
        boolean useViewCache = (Boolean) UIActionFunctions.getOptionalDataItem(inputData, CoreUIDataTypes.USE_VIEW_CACHE_DATA, Boolean.valueOf(false));        
		
        // Optional; when absent the server is chosen from the key's own entity QName.
        QName serverQName = (QName) UIActionFunctions.getOptionalDataItem(inputData, "lorvemex.coreUI.EntityServerName");
		
        try
        {
        	// The key is written to the output only after a load that did not throw, so a failed
        	// load leaves both outputs unset.
        	IEntity entity = loadEntity(key, endpointRef, useEntityCache, useViewCache, serverQName);
        	outputData.setData(CoreUIDataTypes.ENTITY_KEY_DATA, key); 
        	outputData.setData(CoreUIDataTypes.ENTITY_DATA, entity); 
        }
        catch (NoSuchRecordException e)
        {
        	// The casts to XMLException assume these exception types extend it; if one did not,
        	// the cast would throw ClassCastException inside this handler.
        	throw new LocalizedUIProcessException ( (XMLException) e, ErrorMessages.BASE_NAME, "NO_SUCH_RECORD_DATA" , new String[] { key.getKeyedEntityQName().getLocalPart(), key.toString() });
        }
        catch (DatabaseException e)
        {
        	throw new LocalizedUIProcessException ( (XMLException) e, ErrorMessages.BASE_NAME, "FAILED_TO_LOAD_DATA" , new String[] { key.getKeyedEntityQName().getLocalPart(), key.toString() });
        }
        catch (UnknownEntityException e)
        {
        	throw new LocalizedUIProcessException ( (XMLException) e, ErrorMessages.BASE_NAME, "FAILED_TO_LOAD_DATA" , new String[] { key.getKeyedEntityQName().getLocalPart(), key.toString() });
        }
        catch (UnknownServerException e)
        {
        	// Unlike the other messages, only the entity's local name is passed here, not the key
        	// text.
        	throw new LocalizedUIProcessException ( (XMLException) e, ErrorMessages.BASE_NAME, "UNKNOWN_SERVER" , new String[] { key.getKeyedEntityQName().getLocalPart() });
        }
        catch (LockedByUserException e)
        {
        	// The lock message takes no arguments, so no key details reach the user.
        	throw new LocalizedUIProcessException ( e, ErrorMessages.BASE_NAME, "RECORD_LOCKED" );
        }
        catch (Throwable e)
        {
        	throw new LocalizedUIProcessException ( e, ErrorMessages.BASE_NAME, "FAILED_TO_LOAD_DATA" , new String[] { key.getKeyedEntityQName().getLocalPart(), key.toString() });
        }

        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }
	
	
	/**
     * Loads an entity from the entity cache or server given the
     * the entity's key.
     *
     * @param key		The key of the entity to load
     *
     * @return			The entity with the given key, or null if no record could be found 
     * @throws DatabaseException
     * @throws NoSuchRecordException
     * @throws LockedByUserException
     * @throws UnknownEntityException
     * @throws UnknownServerException
     */
	protected IEntity loadEntity(IEntityKey key ) throws DatabaseException, NoSuchRecordException, LockedByUserException, UnknownEntityException, UnknownServerException
	{	
		// Same defaults as execute: entity cache on, view cache off, default endpoint.
		return loadEntity(key, null, true, false);
	}	
	
	/**
     * Loads an entity from the entity cache or server given the
     * the entity's key.
     *
     * @param key				The key of the entity to load
	 * @param useEntityCache	Use the entity cache
	 * @param useViewCache		Use the view cache
     *
     * @return			The entity with the given key, or null if no record could be found 
     * @throws DatabaseException
     * @throws NoSuchRecordException
     * @throws LockedByUserException
     * @throws UnknownEntityException
     * @throws UnknownServerException
     */
	protected IEntity loadEntity(IEntityKey key, boolean useEntityCache, boolean useViewCache ) throws DatabaseException, NoSuchRecordException, LockedByUserException, UnknownEntityException, UnknownServerException
	{	
		return loadEntity(key, null, useEntityCache, useViewCache);
	}	
	

    /**
     * Loads an entity from the entity cache or server given the
     * the entity's key.
     *
     * @param key		The key of the entity to load
     * @param endpointRef	The ServiceEndpointReference of the server that loads the entity
     *
     * @return			The entity with the given key, or null if no record could be found 
     * @throws DatabaseException
     * @throws NoSuchRecordException
     * @throws LockedByUserException
     * @throws UnknownEntityException
     * @throws UnknownServerException
     */
	protected IEntity loadEntity(IEntityKey key, IServiceEndpointReference endpointRef ) throws DatabaseException, NoSuchRecordException, LockedByUserException, UnknownEntityException, UnknownServerException
	{	
		// Goes straight to the static load, so overriding loadEntity(key, endpointRef, boolean,
		// boolean) does not affect this path.
		return load(key, endpointRef, true, false);
	}	
	

	/**
     * Loads an entity from the entity cache or server given the
     * the entity's key.
     *
     * @param key				The key of the entity to load
     * @param endpointRef		The ServiceEndpointReference of the server that loads the entity
	 * @param useEntityCache	Use the entity cache
	 * @param useViewCache		Use the view cache
     *
     * @return			The entity with the given key, or null if no record could be found 
     * @throws DatabaseException
     * @throws NoSuchRecordException
     * @throws LockedByUserException
     * @throws UnknownEntityException
     * @throws UnknownServerException
     */
	protected IEntity loadEntity(IEntityKey key, IServiceEndpointReference  endpointRef, boolean useEntityCache, boolean useViewCache ) throws DatabaseException, NoSuchRecordException, LockedByUserException, UnknownEntityException, UnknownServerException
	{	
		return load(key, endpointRef, useEntityCache, useViewCache);
	}	
	
	
	/**
     * Loads an entity from the entity cache or server given the
     * the entity's key and specified server.
     *
     * @param key				The key of the entity to load
     * @param endpointRef		The ServiceEndpointReference of the server that loads the entity
	 * @param useEntityCache	Use the entity cache
	 * @param useViewCache		Use the view cache
     * @param serverQName		The name of the server to load the entity
     *
     * @return			The entity with the given key, or null if no record could be found 
     * @throws DatabaseException
     * @throws NoSuchRecordException
     * @throws LockedByUserException
     * @throws UnknownEntityException
     * @throws UnknownServerException
     */
	protected IEntity loadEntity(IEntityKey key, IServiceEndpointReference  endpointRef, boolean useEntityCache, boolean useViewCache, QName serverQName ) throws DatabaseException, NoSuchRecordException, LockedByUserException, UnknownEntityException, UnknownServerException
	{	
		// This is the overload execute calls, so subclasses that override it change how the action
		// loads.
		return load(key, endpointRef, useEntityCache, useViewCache, serverQName);
	}	
	
	
    /**
     * Loads an entity from the entity cache or server given the
     * the entity's key.
     * Also allow an entity server endpoint to be specified.
     *
     * @param key				The key of the entity
     * @param endpointRef		The ServiceEndpointReference of the server that load the entity
     *
     * @return           The entity with the given key N.B. this may be a clone of the view cached entity.
     * @throws DatabaseException
     * @throws NoSuchRecordException
     * @throws LockedByUserException
     * @throws UnknownEntityException
     * @throws UnknownServerException
     */
	public static IEntity load(IEntityKey key, IServiceEndpointReference endpointRef ) throws DatabaseException, NoSuchRecordException, LockedByUserException, UnknownEntityException, UnknownServerException
	{	
		return load(key, endpointRef, true, false);
	}
	
    /**
     * Loads an entity from either the entity cache or an entity server given its
     * the entity's key. Also allow an entity server endpoint to be specified.
     * 
     * @param key				The key of the entity
     * @param endpointRef		The ServiceEndpointReference of the server that load the entity
     * @param useEntityCache	Use the entity cache
     * @param useViewCache		Use the view cache
     *
     * @return           The entity with the given key
     * @throws DatabaseException
     * @throws NoSuchRecordException
     * @throws LockedByUserException
     * @throws UnknownEntityException
     * @throws UnknownServerException
     */
    public static IEntity load(IEntityKey key, IServiceEndpointReference endpointRef, boolean useEntityCache, boolean useViewCache ) throws DatabaseException, NoSuchRecordException, LockedByUserException, UnknownEntityException, UnknownServerException
    {
        boolean newSession = false;
		IDataAccessSession session = null;

		try
		{
			Object entity = null;
			
			ICacheManager cache = null;
			// The view cache is used only when a process runner and its view both exist; otherwise
			// cache stays null and nothing is cached.
			if (useViewCache && UIProcessContext.getContext().getProcessRunner() != null && UIProcessContext.getContext().getProcessRunner().getView() != null)
			{
				cache = UIProcessContext.getContext().getProcessRunner().getView().getCacheManager();
	        	// A hit here skips the server and the session entirely.
	        	entity = (IEntity)cache.getEntity( "EntityCache", key);
			}
			
        	if (entity == null)
        	{		
        		
        		// An already open session is reused and left open; only a session opened here is
        		// closed in the finally block.
        		if (DataAccessContext.isSessionOpen())
        		{
        			session = DataAccessContext.getCurrentSession(); 
        		}
        		else
        		{
        			session = DataAccessContext.openSession();
        			newSession = true;
        		}

        		IServer<IEntityKey, ?> server = EntityServerProxy.getServer( key.getKeyedEntityQName(),  endpointRef);
        		        		
        		// useEntityCache only selects the lock type; READ_LOCK_NO_CACHE asks the server to
        		// bypass its entity cache.
        		entity = server.load( key, (useEntityCache ? LockType.READ_LOCK : LockType.READ_LOCK_NO_CACHE ));       

        		if (cache != null) 
        		{
        			// Store the loaded entity in the view cache under the same key so the next
        			// view-cached load hits.
        			cache.putEntity( "EntityCache", key, entity);
        		}
        	}

    		return (IEntity) entity;
		}
    	finally
    	{
    		// newSession guards against closing a session the caller owns.
    		if (session != null && newSession)
    		{
    			session.close ();
    		}
    	}
    }    


    /**
     * Loads an entity from the entity cache or server given the
     * the entity's key.
     * Also allow an entity server endpoint to be specified.
     *
     * @param key            	The key of the entity
     * @param endpointRef    	The ServiceEndpointReference of the server that load the entity
     * @param useEntityCache 	Use the entity cache
     * @param useViewCache   	Use the view cache
     * @param serverQName    	The name of the server to load the entity
     * @return               	The entity with the given key N.B. this may be a clone of the view cached entity.
     * @throws DatabaseException
     * @throws NoSuchRecordException
     * @throws LockedByUserException
     * @throws UnknownEntityException
     * @throws UnknownServerException
     */
	public static IEntity load(IEntityKey key, IServiceEndpointReference endpointRef, boolean useEntityCache, boolean useViewCache, QName serverQName ) throws DatabaseException, NoSuchRecordException, LockedByUserException, UnknownEntityException, UnknownServerException
	{	
        boolean newSession = false;
		IDataAccessSession session = null;

		try
		{
			Object entity = null;
			
			ICacheManager cache = null;
			// Same cache and session handling as the four-argument load; only the server lookup
			// differs.
			if (useViewCache && UIProcessContext.getContext().getProcessRunner() != null && UIProcessContext.getContext().getProcessRunner().getView() != null)
			{
				cache = UIProcessContext.getContext().getProcessRunner().getView().getCacheManager();
	        	entity = (IEntity)cache.getEntity( "EntityCache", key);
			}
			
        	if (entity == null)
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

        		// A non-null serverQName overrides the server that the key's entity type would
        		// otherwise select.
        		IServer<IEntityKey, ?> server = EntityServerProxy.getServer( (serverQName == null ? key.getKeyedEntityQName() : serverQName),  endpointRef);
        		
        		entity = server.load( key, (useEntityCache ? LockType.READ_LOCK : LockType.READ_LOCK_NO_CACHE ));       

        		if (cache != null) 
        		{
        			cache.putEntity( "EntityCache", key, entity);
        		}
        	}

        	return (IEntity) entity;
		}
    	finally
    	{
    		if (session != null && newSession)
    		{
    			session.close ();
    		}
    	}
    }
   
}
