/*
 * Deletes every stored entity of one entity type, named by a namespace and a local name from the
 * process data. execute joins the two into a QName and calls truncateForEntity. That method reuses
 * the open data access session or opens one, truncates through the entity server found for the
 * QName within a transaction, and commits only when the truncate returns normally. Any exception
 * is wrapped in a localized FAILED_TO_REMOVE error, whose inner code is the XMLException's own
 * error code or otherwise "UnknownEntity".
 */
package com.lorvemex.commonUI.entities.processes;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.factories.UnknownEntityException;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.IServer;
import com.lorvemex.core.utilities.XMLException;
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
 * Deletes all entities from an entity type.
 */
@Inputs({
	@Input(name="lorvemex.coreUI.EntityName", type=String.class, required=true),
	@Input(name="lorvemex.coreUI.EntityNamespace", type=String.class, required=true)
})
@Outputs({})
@Outcomes("Success")
public class TruncateTableForEntityAction implements IUIAction
{
	private static final long serialVersionUID = 1L;
	
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData, 
			IApplicationProcessData outputData) throws ApplicationProcessException, 
				UIProcessException
    {
		String entityName = (String)UIActionFunctions.getRequiredDataItem(
				inputData, CoreUIDataTypes.ENTITY_NAME_DATA);
		
		String entityNamespace = (String)UIActionFunctions.getRequiredDataItem(
                inputData, CoreUIDataTypes.ENTITY_NAMESPACE_DATA);
		
		// For example, namespace "urn:a" and name "Order" give the QName {urn:a}Order, which
		// selects the server.
		QName entityQName = new QName(entityNamespace, entityName);
		
		try	{
			truncateForEntity(entityQName);				
		}
		catch (Exception e) {
            throw new LocalizedUIProcessException(
            		ErrorMessages.BASE_NAME,
            		"FAILED_TO_REMOVE",
            		new UIProcessException(e, 
            				e instanceof XMLException?
            						((XMLException)e).getErrorCode() :
            							"UnknownEntity",
            				"Failed to truncate table for entity '"+entityQName+"'"));
		}
		
		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}

	// Exceptions are not caught here; they pass to execute after the transaction and session have
	// been ended.
	protected void truncateForEntity(QName entityQName) 
			throws DatabaseException, UnknownEntityException, UnknownServerException
	{
		// success is set only after truncate returns, so a failed server lookup or truncate leads
		// to a rollback.
		boolean success = false;
        boolean newSession = false;
        IDataAccessSession session = null;
        IDataAccessTransaction transaction = null;

        try	{          
        	if(DataAccessContext.isSessionOpen())
        		session = DataAccessContext.getCurrentSession();
        	else	{
        		session = DataAccessContext.openSession();
        		newSession = true;
        	}
        	
        	transaction = session.beginTransaction();
        	
            // No endpoint reference is passed, unlike RemoveAction, so the server is looked up by
            // entity QName alone.
            IServer<?, ?> server = EntityServerProxy.getServer(entityQName);
            
            server.truncate();
            
            success = true;
        }
        finally {
        	try {
        		if(transaction != null)	{
        			if(success)
        				transaction.commit();
        			else
        				transaction.rollback();
        		}
        	}
        	finally {
        		// An exception from commit, rollback or close replaces the original one; a session
        		// opened here is closed even when commit or rollback fails.
        		if(newSession)
        			session.close();
        	}
        }
	}
}
