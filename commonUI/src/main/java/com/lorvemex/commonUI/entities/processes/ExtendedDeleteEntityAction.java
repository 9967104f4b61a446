/*
 * Deletes one entity by its IEntityKey, like DeleteEntityAction, but lets the caller pass an
 * optional endpoint reference to EntityServerProxy when the server is resolved. A missing or null
 * key throws MissingData. Otherwise every result is an outcome: NotFound for a missing record,
 * Fail after logging for an unknown server, a lock or another DatabaseException, and Success when
 * the delete returns.
 */
package com.lorvemex.commonUI.entities.processes;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.DatabaseLockException;
import com.lorvemex.core.database.NoSuchRecordException;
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
import com.lorvemex.coreUI.processes.UIProcessException;

@Inputs( {
	// The endpoint input is declared as IEndpointReference, but execute casts it to
	// IServiceEndpointReference.
	@Input( name = "lorvemex.coreUI.EndpointReference", type = IEndpointReference.class),
	@Input( name = "lorvemex.coreUI.Key", type = IEntityKey.class)
})
@Outputs( { })
@Outcomes( {
	"Success",
	"Fail",
	"NotFound"
})
public class ExtendedDeleteEntityAction implements IUIAction {

	private static final long serialVersionUID = 1L;
	
	private static Logger log = Logger.getLogger( ExtendedDeleteEntityAction.class.getName());

	@Override
	public IApplicationProcessOutcome execute( IApplicationProcessData inputData, IApplicationProcessData outputData)
			throws ApplicationProcessException, UIProcessException
	{
		//  Get the endpoint reference, this is optional and so may not exist in the data.
		IServiceEndpointReference endpointRef = (IServiceEndpointReference)
			UIActionFunctions.getOptionalDataItem(
				inputData,
				CoreUIDataTypes.ENDPOINT_REFERENCE_DATA);
		
		// The optional endpoint is read before the key check, so a bad endpoint value fails before
		// a missing key is reported.
		IEntityKey entityKey = null;
		// Throws instead of returning an outcome, so callers must supply a non-null key.
		if ( !inputData.containsNotNullData( CoreUIDataTypes.ENTITY_KEY_DATA))
		{
			throw new UIProcessException(
				"MissingData",
				"The Entity Key Data is required as an input, variable name:'"+
				CoreUIDataTypes.ENTITY_KEY_DATA.getName()+
				"'");
		}
		
		try
		{
			entityKey = (IEntityKey)inputData.getData( CoreUIDataTypes.ENTITY_KEY_DATA);

			// endpointRef is null when the input is absent and is passed to getServer as is,
			// alongside the key's entity QName.
			IServer server = EntityServerProxy.getServer( entityKey.getKeyedEntityQName(), endpointRef);
			
			// The same key is used for the server lookup and for the record to delete.
			server.delete( entityKey);
		}
		catch ( NoSuchRecordException e)
		{
			// A missing record maps to NotFound and is not logged.
			return CoreUIOutcomes.NOT_FOUND_OUTCOME;
		}	
		catch ( UnknownServerException e)
		{
			// Logged without the exception; the key is the only detail recorded.
			log.log( 1000, "failed to locate server for the entityKey:"+entityKey.toString());
			return CoreUIOutcomes.FAIL_OUTCOME;
		}
		catch ( DatabaseLockException e)
		{
			// Caught before the general DatabaseException handler, so a lock gets its own message
			// but still returns Fail.
			log.log( 1000, "The entityKey:"+entityKey.toString()+" is currently locked.");
			return CoreUIOutcomes.FAIL_OUTCOME;
		}
		catch ( DatabaseException e)
		{
			// Any other database error is logged with its cause and returns Fail.
			log.log( 1000, "Failed to delete entityKey:"+entityKey.toString(), e);
			return CoreUIOutcomes.FAIL_OUTCOME;
		}

		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}
}
