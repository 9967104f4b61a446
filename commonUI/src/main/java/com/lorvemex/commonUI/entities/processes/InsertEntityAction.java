/*
 * Inserts the entity found in the process inputs through the entity server for its key's QName,
 * inside a transaction on the current data access session. Execute checks for the entity, reads an
 * optional endpoint reference, calls insertEntity and turns any failure into a UI process
 * exception naming the entity's local name and key. InsertEntity begins the transaction, looks up
 * the server, inserts, then commits or rolls back in its finally block. It takes the current
 * session and opens none, so a session must already be open; the class annotation asks for one
 * when none is current.
 */
package com.lorvemex.commonUI.entities.processes;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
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
import com.lorvemex.core.factories.UnknownEntityException;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.IServer;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.webService.epr.IServiceEndpointReference;
import com.lorvemex.coreUI.actions.DataSessionManagementType;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.annotations.SessionManagement;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.LocalizedUIProcessException;
import com.lorvemex.coreUI.processes.UIProcessDataLockedException;
import com.lorvemex.coreUI.processes.UIProcessException;
import com.lorvemex.coreUI.resources.ErrorMessages;

@Inputs(@Input(name = "lorvemex.coreUI.Entity", type=IEntity.class, required=true))
@Outputs({})
@Outcomes({"Success"})
@SessionManagement(DataSessionManagementType.MAKE_SESSION_IF_NO_CURRENT)
public class InsertEntityAction extends SaveEntityAction implements IUIAction 
{
	
	private static final long serialVersionUID = 1L;
	private static Logger log = Logger.getLogger(InsertEntityAction.class.getName());	
		
	/**
	 * Inserts an entity instance into the database.
	 * 
     * @param inputData
     * 		The inputs to the action.
     * @param outputData
     * 		The outputs of the action.
	 * @return {@link CoreUIOutcomes#SUCCESS_OUTCOME Success}
	 * @throws UIProcessException 
	 * 		If the entity is missing, locked, or the insert fails.
	 */
	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) 
	    throws ApplicationProcessException,
               UIProcessException
    {
        // Cast to a keyed entity because the insert and the error messages need its key.
        IKeyedEntity<?>                            entity		= null;
		
        // ensure that an entity was passed in
		if(inputData.containsNotNullData(CoreUIDataTypes.ENTITY_DATA))
		{       
        	// check that we have the desired data type
        	entity = (IKeyedEntity<?>)inputData.getData(CoreUIDataTypes.ENTITY_DATA);
        	
			IServiceEndpointReference epr = (IServiceEndpointReference)UIActionFunctions
    		.getOptionalDataItem(inputData, CoreUIDataTypes.ENDPOINT_REFERENCE_DATA);
        
        	try
			{	
				// The endpoint reference may be null and is passed through to the server lookup.
				insertEntity(entity, epr);
			}
			catch(DatabaseLockException dle)
			{
			    // A lock failure is reported as a data-locked exception that names the entity's
			    // local part and key.
			    throw new UIProcessDataLockedException(dle,
			            "The '" + entity.getEntityQName().getLocalPart() + "' entity with key '" 
			            + entity.getKey() + "' is currently locked.");
			}
			catch(DatabaseException dex)
			{
				// Database failures keep their own error code under the FAILED_TO_SAVE message.
				throw new LocalizedUIProcessException(dex,
						                              dex.getErrorCode(),
						                              ErrorMessages.BASE_NAME, 
					                                  "FAILED_TO_SAVE",
					                                  "Failed to insert entity '"
												      + entity.getEntityQName().getLocalPart()
												      + "' with key '"
												      + entity.getKey()
												      + "'"); 
			}
			catch(Exception iex)
            {
                // Any other exception, including the unknown entity and server exceptions that
                // insertEntity declares, is reported with the fixed code DatabaseError.
                throw new LocalizedUIProcessException(iex,
                                                      "DatabaseError",
                                                      ErrorMessages.BASE_NAME, 
                                                      "FAILED_TO_SAVE",
                                                      "Failed to insert entity '"
                                                      + entity.getEntityQName().getLocalPart()
                                                      + "' with key '"
                                                      + entity.getKey()
                                                      + "'"); 
            }
		}
		else
        {
            // A missing or null entity stops the step before any database work.
            throw new UIProcessException("MissingData",
                                         "The Entity Data is required as an input, variable name:'" 
                                         + CoreUIDataTypes.ENTITY_DATA.getName() + "'");
        } 
		
		// Reached only when the insert returned without throwing.
		return CoreUIOutcomes.SUCCESS_OUTCOME;
    }

	// Binding the key type T to the server type lets server.insert accept the entity without a
	// further cast.
	protected <T extends IEntityKey>
	void insertEntity(IKeyedEntity<T> entity, IServiceEndpointReference epr)
			throws DatabaseException, UnknownEntityException, UnknownServerException 
    {
		// Starts true, so the finally block commits unless a catch below clears it.
		boolean                       success     = true;
        IDataAccessSession            session     = DataAccessContext.getCurrentSession();
        IDataAccessTransaction        transaction = null;
        IServer<T, IKeyedEntity<T>>   server      = null;
 
		try
		{
		    //Start a transaction and insert the record
		    transaction = session.beginTransaction();
		    
            // The lookup runs after the transaction has begun, so a lookup failure still reaches
            // the finally block with an open transaction.
            server = EntityServerProxy.getServer(entity.getKey().getKeyedEntityQName(),
                                                 epr);
		    
			server.insert(entity);
		}
	    catch(DatabaseException dex)
        {
	        // Only a DatabaseException or a runtime exception marks failure. Unknown entity or
	        // server exceptions leave success true, so that transaction is committed.
	        success = false;
	        // Rethrown unchanged after marking failure, so the caller still sees the original
	        // exception once the rollback has run.
	        throw dex;
        }
	    catch(RuntimeException rex)
        {
	        success = false;
	        throw rex;
        }
		finally
		{
			// The transaction is null when beginTransaction itself failed, leaving nothing to
			// commit or roll back.
			if(transaction != null)
			{
				if(success)
				{
					// commit the transaction
					DatabaseUtils.safeCommit(transaction);
				}
				else
				{
					// Rollback the transaction
					DatabaseUtils.safeRollback(transaction);
				}
				
			}
		}
	}
}
