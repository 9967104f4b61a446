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
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.IRegionKeyedServer;
import com.lorvemex.core.servers.IServer;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.LocalizedUIProcessException;
import com.lorvemex.coreUI.processes.UIProcessException;
import com.lorvemex.coreUI.resources.ErrorMessages;

/**
 * 
 * The <b>LookupEntityAction</b> will attempt to
 * retrieve the entity that has the same key as the
 * entity key that is passed in as input data. 
 * <p>
 * Expects this data...
 * <ul>
 * 		<li> An input called <b>lorvemex.coreUI.Key</b> matching an {@link IEntityKey}
 * </ul>
 * 
 * Will return this data...
 * <ul>
 * 		<li> <b>lorvemex.coreUI.Entity</b> matching an {@link IEntity}
 * 	 <li> <b>lorvemex.coreUI.Key</b> matching an {@link IEntityKey} 
 * </ul>
 * 
 */
@Inputs({
	// The key is mandatory. A missing or null key is rejected with INVALID_KEY before any lookup
	// is attempted.
	@Input(name="lorvemex.coreUI.Key",type=IEntityKey.class)
})
@Outputs({
	@Output(name="lorvemex.coreUI.Entity",type=IEntity.class),
	@Output(name="lorvemex.coreUI.Key",type=IEntityKey.class)
})
@Outcomes("Success")
public class LookupEntityAction implements IUIAction {
	
	private static final long serialVersionUID = 1L;

	/**
	 * {@inheritDoc}
	 */
	public IApplicationProcessOutcome execute(IApplicationProcessData input,
			IApplicationProcessData output) throws ApplicationProcessException,
			UIProcessException {
		
		// containsNotNullData rejects a key that is present but null, not only one that is absent.
		if( ! input.containsNotNullData(CoreUIDataTypes.ENTITY_KEY_DATA) )
		{
			throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME,
					"INVALID_KEY");
		}
		
		IEntityKey key = (IEntityKey)input.getData(CoreUIDataTypes.ENTITY_KEY_DATA);
		IEntity entity;
		try
		{
			// A missing record is an error here. The lenient subclass turns it into an outcome
			// instead.
			entity = lookupEntity( key );
			
			output.setData(CoreUIDataTypes.ENTITY_KEY_DATA, key);
			output.setData(CoreUIDataTypes.ENTITY_DATA, entity);
			return CoreUIOutcomes.SUCCESS_OUTCOME;

		}
		catch(NoSuchRecordException e )
		{
			throw new LocalizedUIProcessException(e, ErrorMessages.BASE_NAME,
					"NO_SUCH_RECORD_DATA",
					new String[] {
				key.getKeyedEntityQName().getLocalPart(),
				key.toString()
			});
		}
		catch( DatabaseException e )
		{
			throw new LocalizedUIProcessException(e, ErrorMessages.BASE_NAME,
					"FAILED_TO_LOAD_DATA",
					new String[] {
				key.getKeyedEntityQName().getLocalPart(),
				key.toString()
			});
		}
		catch( UnknownEntityException e )
		{
			throw new LocalizedUIProcessException(e, ErrorMessages.BASE_NAME,
					"FAILED_TO_LOAD_DATA",
					new String[] {
				key.getKeyedEntityQName().getLocalPart(),
				key.toString()

			});
		}	
		catch( UnknownServerException e )
		{
			throw new LocalizedUIProcessException(e, ErrorMessages.BASE_NAME,
					"UNKNOWN_SERVER",
					new String[] {
				key.getKeyedEntityQName().getLocalPart()
			});
		}
				
		catch(LockedByUserException e)
		{
			// The cause is dropped, so only the localized RECORD_LOCKED message reaches the UI.
			throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME,"RECORD_LOCKED");
		}
	}
	
	/**
	 * Retrieve an entity from the {@link IRegionKeyedServer entity server}
	 * based on the given {@link IEntityKey}
	 * This method uses the server's lookup method rather than a standard load.
	 * @param key The entity to lookup.
	 * @return the entity
	 * @throws DatabaseException, UnknownEntityException, UnknownServerException, NoSuchRecordException
	 */
	protected IEntity lookupEntity(IEntityKey key)
	throws DatabaseException,
			 NoSuchRecordException,
			 LockedByUserException,
			 UnknownEntityException, 
			 UnknownServerException
	{
		IDataAccessSession session = null;
		// This records whether the session is owned here, so the finally block never closes a
		// session that belongs to the caller.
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
			
			
			IServer<IEntityKey,?> server = EntityServerProxy.getServer(key.getKeyedEntityQName());
			// Only region-keyed servers provide lookup. Any other server type is reported as a
			// DatabaseException, so callers handle it like a load failure.
			if(server instanceof IRegionKeyedServer<?,?>)
			{
				return (IEntity)((IRegionKeyedServer<IEntityKey,?>)server).lookup(key);
			}
			else
			{
				throw new DatabaseException("InvalidServerType", 
						"Invalid server type.",
						"'" + server + "' is not a Region Keyed Server");
			}
			
		}
		finally
		{
			// If openSession throws, newSession is still false, so close is not called on a null
			// session.
			if (newSession ) session.close();
		}
	}

}
