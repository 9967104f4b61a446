/*
 * Deletes one entity identified by an IEntityKey, resolving the server from the key's entity
 * QName. Apart from a missing key, it reports the result through outcomes rather than exceptions.
 * A NoSuchRecordException yields NotFound. An unknown server, a lock or any other
 * DatabaseException is logged and yields Fail.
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
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.IServer;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

@Inputs( {
	// The key is the only input; no output data is written.
	@Input( name = "lorvemex.coreUI.Key", type = IEntityKey.class)
})
@Outputs( { })
@Outcomes( {
	"Success",
	"Fail",
	"NotFound"
})
public class DeleteEntityAction implements IUIAction {

	private static final long serialVersionUID = 1L;
	
	private static Logger log = Logger.getLogger( DeleteEntityAction.class.getName());

	@Override
	public IApplicationProcessOutcome execute( IApplicationProcessData inputData, IApplicationProcessData outputData)
		throws ApplicationProcessException, UIProcessException
	{				
		IEntityKey entityKey = null;
		
		// A missing or null key is the one case that throws instead of returning an outcome.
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
			// Assigned inside the try so that the catch blocks can use the key in their log
			// messages.
			entityKey = (IEntityKey)inputData.getData( CoreUIDataTypes.ENTITY_KEY_DATA);
		
			IServer server =
				EntityServerProxy.getServer( entityKey.getKeyedEntityQName());
			
			// The key is passed both to find the server and to name the record to delete.
			server.delete( entityKey);
		}
		catch ( NoSuchRecordException e)
		{
			// A missing record is returned as NotFound without logging.
			return CoreUIOutcomes.NOT_FOUND_OUTCOME;
		}	
		catch ( UnknownServerException e)
		{
			// Logged without the exception, since the key alone identifies what failed.
			log.log( 1000, "Failed to locate server for the Entity Key:"+entityKey.toString());
			return CoreUIOutcomes.FAIL_OUTCOME;
		}
		catch ( DatabaseLockException e)
		{
			// This handler comes before the general DatabaseException handler, so a lock gets its
			// own log message while still yielding Fail.
			log.log( 1000, "The Entity Key:"+entityKey.toString()+" is currently locked.");
			return CoreUIOutcomes.FAIL_OUTCOME;
		}
		catch ( DatabaseException e)
		{
			// Any other database failure is logged with its cause and also yields Fail.
			log.log( 1000, "Failed to delete Entity with Entity Key:"+entityKey.toString(), e);
			return CoreUIOutcomes.FAIL_OUTCOME;
		}

		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}
}
