/*
 * Deletes every stored entity of one type, named by a QName, and reports the result as a process
 * outcome. execute checks the required QName input, reads two optional Boolean flags that default
 * to false, and passes the QName and one flag to deleteAllForEntity. That method reuses or opens a
 * data-access session, runs the server's deleteAll inside a transaction, and commits or rolls
 * back. A DatabaseLockException becomes the RecordLocked outcome. An UnknownServerException is
 * either logged and ignored or turned into a localized failure, depending on the flag, and any
 * other exception becomes a localized failure.
 */
package com.lorvemex.commonUI.entities.processes;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.DatabaseLockException;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.factories.UnknownEntityException;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.IServer;
import com.lorvemex.core.utilities.Logger;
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

import javax.xml.namespace.QName;

/**
 * Deletes every entity for a specific QName.
 */
@Inputs( {
	// The first input is read through CoreUIDataTypes.ENTITY_QNAME_DATA; the other two are read
	// through this class's own name and data-type constants.
	@Input( name = "lorvemex.coreUI.EntityQName", type = QName.class),
	@Input( name = DeleteAllForEntityAction.FORCE_DB_SERVER_DATA_NAME, type = Boolean.class),
	@Input( name = DeleteAllForEntityAction.IGNORE_UNKNOWN_SERVER_EXCEPTION_DATA_NAME, type = Boolean.class)
})
@Outputs( { })
@Outcomes( {
	"Success",
	"RecordLocked"
})
public class DeleteAllForEntityAction implements IUIAction {

	private static final long serialVersionUID = 1L;
	
	private static Logger log = Logger.getLogger( DeleteAllForEntityAction.class.getName());
	
	public static final String FORCE_DB_SERVER_DATA_NAME = "lorvemex.coreUI.ForceDBServer";
	// Pairs the force flag's name with the Boolean class name, so execute can read it with a
	// default of false.
	public static final IApplicationProcessDataType FORCE_DB_SERVER_DATA =
		new ApplicationProcessDataType( FORCE_DB_SERVER_DATA_NAME, Boolean.class.getName());
	
	public static final String IGNORE_UNKNOWN_SERVER_EXCEPTION_DATA_NAME = "lorvemex.coreUI.IgnoreUnknownServerException";
	public static final IApplicationProcessDataType IGNORE_UNKNOWN_SERVER_EXCEPTION_DATA =
		new ApplicationProcessDataType( IGNORE_UNKNOWN_SERVER_EXCEPTION_DATA_NAME, Boolean.class.getName());
	
	@Override
	public IApplicationProcessOutcome execute( IApplicationProcessData inputData, IApplicationProcessData outputData)
		throws ApplicationProcessException, UIProcessException
	{
		QName entityQName = null;
		
		// Fails with MissingData when the QName is absent or null, before any session or server is
		// touched.
		if ( !inputData.containsNotNullData( CoreUIDataTypes.ENTITY_QNAME_DATA))
		{
			throw new UIProcessException(
				"MissingData",
				"The Entity QName Data is required as an input, variable name:'"+
				CoreUIDataTypes.ENTITY_QNAME_DATA.getName()+
				"'");
		}

		// When the flag is absent the default false is returned, and the cast unboxes it so the
		// server is chosen by EntityServerProxy alone.
		boolean forceDBServer = (Boolean)UIActionFunctions.getOptionalDataItem(
			inputData,
			FORCE_DB_SERVER_DATA,
			false);
		
		// Looked up by its name string. When it is absent, false is used, so an unknown server
		// counts as a failure.
		boolean ignoreUnknownServerException = (Boolean)UIActionFunctions.getOptionalDataItem(
			inputData,
			IGNORE_UNKNOWN_SERVER_EXCEPTION_DATA_NAME,
			false);
		
		try
		{
			// Assigned before the delete so that the catch blocks below can put the QName in their
			// log messages.
			entityQName = (QName)inputData.getData( CoreUIDataTypes.ENTITY_QNAME_DATA);

			deleteAllForEntity( entityQName, forceDBServer);
		}
		catch ( UnknownServerException e)
		{
			// When the flag is set, the missing server is only logged and execution falls through
			// to the Success outcome.
			if (ignoreUnknownServerException)
			{
				log.log( 300, "Ignoring unsupported Entity "+entityQName.toString());
			}
			else
			{
				log.log( 1000, "Failed to delete all entities:"+entityQName.getLocalPart(), e);
				throw new LocalizedUIProcessException(
					ErrorMessages.BASE_NAME,
					"FAILED_TO_REMOVE");
			}
		}
		catch (DatabaseLockException e)
		{
			// A lock is reported as the RecordLocked outcome rather than as an exception, and
			// nothing is logged.
			return CoreUIOutcomes.RECORD_LOCKED_OUTCOME;
		}
		catch ( Exception e)
		{
			// Catches every remaining exception, including DatabaseException and
			// UnknownEntityException from the delete, and rethrows it as a localized
			// FAILED_TO_REMOVE.
			log.log( 1000, "Failed to save entity:"+entityQName.getLocalPart(), e);
			throw new LocalizedUIProcessException(
				ErrorMessages.BASE_NAME,
				"FAILED_TO_REMOVE");
		}
		
		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}

	// Runs the delete in its own transaction, reusing the current session when one is open. The
	// transaction is committed only when the delete completes; otherwise it is rolled
	// back.
	protected void deleteAllForEntity( QName entityQName, boolean forceDBServer)
		throws DatabaseException, UnknownEntityException, UnknownServerException
	{
		// Starts false and is set only once the delete completes, so any exception leads to a
		// rollback in finally.
		boolean success = false;
		// Records whether this method opened the session. Only a session opened here is closed in
		// finally; one taken from DataAccessContext is left open.
		boolean newSession = false;
		
		IDataAccessSession session = null;
		IDataAccessTransaction transaction = null;
		try
		{
			if ( DataAccessContext.isSessionOpen())
			{
				session = DataAccessContext.getCurrentSession();
			}
			else
			{
				session = DataAccessContext.openSession();		
				newSession = true;
			}
			
			// If opening the session or beginning the transaction throws, transaction stays null
			// and finally skips both commit and rollback.
			transaction = session.beginTransaction();
			
			IServer<?, ?> server;

			// The force flag pins the lookup to the DATABASE server type; without it,
			// EntityServerProxy picks the server for the QName itself.
			if (forceDBServer)
			{
				server = EntityServerProxy.getServer( entityQName, IServer.ServerType.DATABASE);
			}
			else
			{
				server = EntityServerProxy.getServer( entityQName);
			}

			server.deleteAll();
			success = true;
		}
		catch (DatabaseException e)
		{
			// Rethrown unchanged so the caller sees the DatabaseException; the rollback itself
			// happens in finally.
			success = false;
			
			throw e;
		}
		finally
		{
			// The nested try/finally makes sure a session opened here is still closed when commit
			// or rollback throws.
			try
			{
				if ( transaction != null)
				{
					if (success)
					{
						try
						{
							transaction.commit();
						}
						catch (DatabaseException e)
						{
							log.log( 1000, "Failed to commit transaction.", e);
							// Rethrown once the session opened here is closed.
							throw e;
						}
					}
					else
					{
						try
						{
							transaction.rollback();
						}
						catch (DatabaseException e)
						{
							log.log( 1000, "Failed to commit transaction.", e);
							// A rollback failure thrown from finally replaces the exception already
							// in flight.
							throw e;
						}					
					}
				}
			}
			finally
			{
				// A reused session is never closed here, even after a rollback.
				if ( session != null)
				{
					if (newSession)
					{
						session.close();	
					}
				}
			}
		}
	}
}
