/*
 * Deletes the entities of one type that match an IListCriteria filter. It calls a method, chosen
 * by name, on the entity's server through reflection, with the criteria as its only argument.
 * execute reads three required inputs and an optional method name, defaulting to "delete", then
 * deleteEntityList resolves the server from the namespace and local name and invokes the method.
 * It closes the session only if it opened it. Reflection failures are rewrapped as
 * DatabaseException, and both those and unknown-server failures become a localized
 * FAILED_TO_DELETE. No transaction is begun in this class.
 */
package com.lorvemex.commonUI.entities.processes;

import com.lorvemex.commonUI.resources.ErrorMessages;
import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.IServer;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.ReflectionException;
import com.lorvemex.core.utilities.ReflectionFunctions;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.LocalizedUIProcessException;
import com.lorvemex.coreUI.processes.UIProcessException;

import javax.xml.namespace.QName;

/**
 * Delete entities by invoking a method on the entity's server with an IListCriteria to act as
 * a filter.
 */
@Inputs( {
	// The three required inputs are read in execute with getRequiredDataItem; the fourth, optional
	// input falls back to DEFAULT_DELETE_NAME.
	@Input( name = "lorvemex.coreUI.EntityName", type = String.class, required = true),
	@Input( name = "lorvemex.coreUI.EntityNamespace", type = String.class, required = true),
	@Input( name = "lorvemex.coreUI.ListCriteria", type = IListCriteria.class, required = true),
	@Input( name = DeleteEntitiesWithFilterAction.DELETE_NAME_DATA_NAME, type = String.class)
})
@Outcomes( "Success")
public class DeleteEntitiesWithFilterAction implements IUIAction
{
	private static final long serialVersionUID = 1L;
	
	private static Logger logger = Logger.getLogger( DeleteEntitiesWithFilterAction.class.getName());
	
	/** The default delete method name. */
	private static final String DEFAULT_DELETE_NAME = "delete";
	
	/**
	 * Optional data input to specify which delete method to invoke, must exist on the server
	 * for the entityName and entityNamespace.
	 */
	public static final String DELETE_NAME_DATA_NAME = "lorvemex.coreUI.DeleteName";
	// Data type for the optional method name. Whatever name it holds is looked up on the server
	// with the criteria as its single argument.
	public static final IApplicationProcessDataType DELETE_NAME_DATA =
		new ApplicationProcessDataType( DELETE_NAME_DATA_NAME, String.class.getName());
	
	@Override
	public IApplicationProcessOutcome execute( IApplicationProcessData inputData, IApplicationProcessData outputData)
		throws UIProcessException, ApplicationProcessException
	{			
		String entityName = (String)UIActionFunctions.getRequiredDataItem(
			inputData,
			CoreUIDataTypes.ENTITY_NAME_DATA);

		String entityNamespace = (String)UIActionFunctions.getRequiredDataItem(
			inputData,
			CoreUIDataTypes.ENTITY_NAMESPACE_DATA);
		
		IListCriteria criteria = (IListCriteria)UIActionFunctions.getRequiredDataItem(
			inputData,
			CoreUIDataTypes.LIST_CRITERIA_DATA);

		// For example, a DeleteName input of "deleteOld" makes deleteEntityList invoke
		// deleteOld(criteria) on the server; with no input, delete(criteria) is invoked.
		String deleteName = (String)UIActionFunctions.getOptionalDataItem(
			inputData,
			DELETE_NAME_DATA,
			DEFAULT_DELETE_NAME);
		
		try
		{
			// A UIProcessException thrown here is not caught below and reaches the caller
			// unchanged.
			deleteEntityList(
				entityName,
				entityNamespace,
				deleteName,
				criteria);
		}
		catch ( DatabaseException e)
		{
			// Both database and reflection failures arrive here, since deleteEntityList rewraps
			// reflection errors as DatabaseException.
			logger.log( 1000, "Failed to delete list for '"+entityName+"'", e);
			throw new LocalizedUIProcessException(
				ErrorMessages.BASE_NAME,
				"FAILED_TO_DELETE");
		}
		catch ( UnknownServerException e)
		{
			logger.log( 1000, "Failed to delete list for '"+entityName+"'", e);
			throw new LocalizedUIProcessException(
				ErrorMessages.BASE_NAME,
				"FAILED_TO_DELETE");
		}
		
		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}
	
	protected void deleteEntityList(
		String entityName,
		String entityNamespace,
		String deleteName,
		IListCriteria criteria)
		throws DatabaseException, UnknownServerException, UIProcessException
	{
		// Set only when this method opens the session itself, so that a session already open in
		// DataAccessContext is not closed here.
		boolean newSession = false;
		IDataAccessSession session = null;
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
			
			// The QName is built namespace first, then local name, matching the (namespaceURI,
			// localPart) order of the javax.xml QName constructor.
			IServer server =
				EntityServerProxy.getServer( new QName( entityNamespace, entityName));
			
			// The method runs on whatever server EntityServerProxy returned, with the criteria
			// wrapped in a one-element argument array.
			ReflectionFunctions.invokeMethod(
				server,
				deleteName,
				new Object[] { criteria});
		}
		catch ( ReflectionException e)
		{
			// Passes on only the ReflectionException's cause, so the message and stack reported by
			// execute are those of the underlying failure.
			throw new DatabaseException(
				"FailedToList",
				"Failed to invoke delete method '"+deleteName+"' on '"+entityName+"'",
				e.getCause());
		}
		finally
		{
			// Runs on every path, including the rethrown DatabaseException, but never closes a
			// session it did not open.
			if ( newSession && ( session != null))
			{
				session.close();	
			}
		}
	}
}
