package com.lorvemex.commonUI.entities.processes;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.DatabaseLockException;
import com.lorvemex.core.database.DatabaseUtils;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.ITimestampedEntity;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.IServer;
import com.lorvemex.core.utilities.DateUtils;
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
import com.lorvemex.coreUI.processes.UIProcessDataLockedException;
import com.lorvemex.coreUI.resources.ErrorMessages;

/**
 * 
 * The <b>SaveEntityAction</b> will save the entity that
 * is passed in using input data.
 * <p>
 * Expects this data...
 * <ul>
 *    <li> <b>lorvemex.coreUI.Entity</b> matching an {@link IEntity} 
 * 	   <li> <b>lorvemex.coreUI.EndpointReference</b> matching a {@link IServiceEndpointReference server end point reference} - optional
 * </ul>
 * 
 * This actions will return this data...
 * <ul>
 *    <li> Nothing!
 * </ul>
 */
@Inputs({
	// The entity is mandatory. UpdateLastUpdated defaults to true and SaveIfNewer defaults to
	// false when not supplied.
	@Input(name="lorvemex.coreUI.Entity",type=IEntity.class,required=true),
	@Input(name="lorvemex.coreUI.UpdateLastUpdated",type=Boolean.class),/**<b>optional</b>*/
	@Input(name="lorvemex.coreUI.SaveIfNewer",type=Boolean.class)/**<b>optional</b>*/
})
@Outputs({
	
})
@Outcomes("Success")
public class SaveEntityAction implements IUIAction {

	private static final long serialVersionUID = 1L;
	private static Logger log = Logger.getLogger(SaveEntityAction.class.getName());
	
	public static final String UPDATE_LAST_UPDATED_DATA_NAME = "lorvemex.coreUI.UpdateLastUpdated";
	/**
	 * Use this {@link IApplicationProcessDataType} to specify whether to automatically 
	 * increment the lastUpdated timestamp on the entity to be saved. 
	 * @see {@link ITimestampedEntity}
	 */
	public static final IApplicationProcessDataType UPDATE_LAST_UPDATED_DATA =
		new ApplicationProcessDataType(UPDATE_LAST_UPDATED_DATA_NAME,Boolean.class.getName());
	
	public static final String SAVE_IF_NEWER_DATA_NAME = "lorvemex.coreUI.SaveIfNewer";
	/** 
	 * Use this {@link IApplicationProcessDataType} 
	 * to specify whether the entity should be automatically saved only if it is 
	 * newer than the saved copy. 
	 * @see {@link ITimestampedEntity}
	 */
	public static final IApplicationProcessDataType SAVE_IF_NEWER_DATA =
		new ApplicationProcessDataType(SAVE_IF_NEWER_DATA_NAME,Boolean.class.getName());
	
	/**
	 * {@inheritDoc}
	 */
	public IApplicationProcessOutcome execute(final IApplicationProcessData processData, 
			final IApplicationProcessData outputData)
		throws ApplicationProcessException
	{
		// The cast requires the input to be an IKeyedEntity. Any other IEntity fails with
		// ClassCastException before the try block, so it is not wrapped as FAILED_TO_SAVE.
		IKeyedEntity<?> entity = (IKeyedEntity<?>)UIActionFunctions.getRequiredDataItem(processData, CoreUIDataTypes.ENTITY_DATA);
		boolean updateLastUpdated = (Boolean)UIActionFunctions.getOptionalDataItem(processData, UPDATE_LAST_UPDATED_DATA_NAME, true);
		boolean saveIfNew = (Boolean)UIActionFunctions.getOptionalDataItem(processData, SAVE_IF_NEWER_DATA_NAME, false);
		IServiceEndpointReference endpointRef = (IServiceEndpointReference)UIActionFunctions.getOptionalDataItem(processData, CoreUIDataTypes.ENDPOINT_REFERENCE_DATA);
		
		try
		{
			// The timestamp is not set for SaveIfNewer, so its comparison sees the time loaded with
			// the entity rather than the time of this save.
			if ( updateLastUpdated && !saveIfNew )
			{
				//Automatically update lastUpdated time.
				
				updateLastUpdated(entity);
			}
			
			saveEntity(entity, endpointRef, saveIfNew);
			
		}
		catch(DatabaseLockException e)
		{
			// DatabaseLockException must be caught before DatabaseException so that locks surface
			// as UIProcessDataLockedException.
			throw new UIProcessDataLockedException(e, "The '" + entity.getEntityQName().getLocalPart() +
					"' entity with key '" + entity.getKey() + "' is currently locked.");
		}
		catch( DatabaseException e )
		{	
			throw new LocalizedUIProcessException(e, e.getErrorCode(), 
					ErrorMessages.BASE_NAME,
					"FAILED_TO_SAVE", 
					"Failed to save entity '" + entity.getEntityQName().getLocalPart() +
					"' with key '" + entity.getKey() + "'");
		}
		catch( Exception e )
		{
			// Any non-database failure, including UnknownServerException, is reported with the
			// fixed error code DatabaseError.
			throw new LocalizedUIProcessException(e, "DatabaseError",
					ErrorMessages.BASE_NAME,
					"FAILED_TO_SAVE", 
					"Failed to save entity '" + entity.getEntityQName().getLocalPart() +
					"' with key '" + entity.getKey() + "'");
		}

		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}

	/**
	 * Saves the specified entity to the database with the given server 
	 * end point reference. If the database save fails, a
	 * {@link DatabaseException} is thrown.
	 * <p>
	 * This method will 'replace' any equivalent entity that already exists
	 * in the database.
	 * <p>
	 * Note that this operation is carried out on the entity server for 
	 * this class.
	 * 
	 * @param entity The entity to save.
	 * @param endpointRef the endpoint reference of the entity.
	 * @param saveIfNew Only save the entity if it is newer.
	 * @throws DatabaseException
	 * @throws UnknownServerException
	 */
	protected <T extends IEntityKey >
	void saveEntity(final IKeyedEntity<T> entity, 
				  final IServiceEndpointReference endpointRef,
				  final boolean saveIfNew)
	throws DatabaseException, UnknownServerException
	{
		// A session opened here is closed in the finally block. A session taken from the context
		// is left open for its owner.
		IDataAccessSession session = null;
		boolean newSession = false;
		try
		{
			if( DataAccessContext.isSessionOpen() )
			{
				session = DataAccessContext.getCurrentSession();
			}
			else
			{
				session = DataAccessContext.openSession();
				newSession = true;
			}
			saveEntity(session,entity,endpointRef,saveIfNew);
		}
		finally
		{
			if (newSession )
			{
				// safeClose is used so that an error while closing does not replace an exception
				// thrown by the save.
				DatabaseUtils.safeClose(session);
			}
		}
	}
	
	/**
	 * Saves the specified entity to the database with the given server 
	 * end point reference. If the database save fails, a
	 * {@link DatabaseException} is thrown. This version allows
	 * you to provide the session if necessary.
	 * <p>
	 * This method will 'replace' any equivalent entity that already exists
	 * in the database.
	 * <p>
	 * Note that this operation occurs on the entity server for the 
	 * specified entity.
	 * @param session The data access session to use to access the database.
	 * @param entity The entity to save.
	 * @param endpointRef the endpoint reference of the entity.
	 * @param saveIfNew Only save the entity if it is newer.
	 * @throws DatabaseException
	 * @throws UnknownServerException
	 */
	protected <T extends IEntityKey > 
	void saveEntity(final IDataAccessSession session, 
				  final IKeyedEntity<T> entity,
				  final IServiceEndpointReference endpointRef,
				  final boolean saveIfNew)
	throws DatabaseException, UnknownServerException
	{
		// success is set only after the server call returns. Any exception thrown before then
		// leads to a rollback instead of a commit.
		boolean success = false;
		IDataAccessTransaction txn = null;
		
		try
		{
			txn = session.beginTransaction();
			
			// The server is resolved from the entity key's QName, so the entity must already have
			// a key. The optional endpoint reference chooses where that server is found.
			IServer<T,IKeyedEntity<T>> server = 
				EntityServerProxy.getServer(entity.getKey().getKeyedEntityQName(),endpointRef);
			
			if(saveIfNew)
			{
				server.saveIfNewer(entity);
			}
			else
			{
				server.save(entity);
			}
			
			success = true;
		}
		finally
		{
			// If beginTransaction itself throws, txn is still null and there is nothing to commit
			// or roll back.
			if (txn != null)
			{
				if(success)
				{
					try
					{
						txn.commit();
					}
					catch(DatabaseException e )
					{
						// The session's opener is logged because a commit failure often comes from
						// the session's owner rather than from this save.
						String openedBy = DataAccessContext.getOpenedBy();
						log.log(1000,
								"Failed to commit transaction during save entity:" + entity.getKey() +
								" Database session was originally opened by:" + openedBy, e);
						// A rollback failure rethrown from the finally block replaces any
						// exception the save itself threw.
						throw e;
					}
				}
				else
				{
					try
					{
						txn.rollback();
					}
					catch(DatabaseException e )
					{
						String openedBy = DataAccessContext.getOpenedBy();
						log.log(1000,
								"Failed to rollback transaction during save entity:" + entity.getKey() +
								" Database session was originally opened by:" + openedBy, e);
						throw e;
					}
				}
			}
		}
	}
	
	// Only ITimestampedEntity instances are stamped. Other entities are saved unchanged.
	private static void updateLastUpdated(final IKeyedEntity<?> entity)
	{
		if(entity instanceof ITimestampedEntity)
		{
			try
			{
				((ITimestampedEntity)entity).setLastUpdated(DateUtils.getNow());
			}
			catch (PropertyValidationException e)
			{
				// A validation failure on the timestamp is logged and the save goes ahead without
				// the new time.
				log.log(1000,
						"Failed to update last updated for '"+
						entity.getEntityQName().getLocalPart() + "' key '"
						+ entity.getKey() +
						"'",e);
			}
		}
	}
}
