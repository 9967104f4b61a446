/*
 * Loads an entity by its key from the file-type entity server and turns the result into a process
 * outcome. execute reads the key from the input data; a null or empty key gives the input-empty
 * outcome with no server call. Otherwise it finds the server by the key's entity QName with the
 * FILE server type, loads the entity with a read lock, and writes both key and entity to the
 * output. A missing record clears the entity output and gives the no-such-record outcome, while
 * database and unknown-server failures are logged and rethrown as localized UI errors.
 */
package com.lorvemex.commonUI.entities.processes;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.NoSuchRecordException;
import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.IServer;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.utilities.Logger;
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
import com.lorvemex.coreUI.resources.ErrorMessages;

import javax.xml.namespace.QName;

/**
 * Action that loads an entity by key from the file entity server.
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
@Outcomes({ "Success", "InputEmpty", "NoSuchRecord" })
public class LoadEntityFromFileByKeyAction implements IUIAction
{
	private static final long serialVersionUID = 1L;

	/**
	 * Logging object.
	 */
	private static Logger logger =
		Logger.getLogger(LoadEntityFromFileByKeyAction.class.getName());
	
	/**
     * Input Data: Key for the entity to load
     * Output Data: Key for the loaded entity.
     * Output Data: The entity returned by the server.
     * 
	 * @param inputData
	 * 			Process data inputs
	 * @param outputData
	 *         	Process data outputs
	 */
	public IApplicationProcessOutcome execute (IApplicationProcessData inputData, IApplicationProcessData outputData) throws ApplicationProcessException
    {
		
        IApplicationProcessOutcome outcome = null;
        
		IEntityKey key = (IEntityKey) UIActionFunctions.getRequiredDataItem( inputData, CoreUIDataTypes.ENTITY_KEY_DATA);
    	// Both a null key and a key whose isEmpty() is true end here, so the server is never asked
    	// for a blank key.
    	if(key == null || key.isEmpty())
    	{
    		outcome = CoreUIOutcomes.INPUT_EMPTY_OUTCOME;
    	}
    	else
    	{
	        try
	        {
	        	QName serverQName = key.getKeyedEntityQName();
	        	// The server comes from the key's own entity QName, so the key's type decides
	        	// which file server is used.
	        	IServer<IEntityKey, IKeyedEntity<IEntityKey>> entityServer = EntityServerProxy.getServer( serverQName, IServer.ServerType.FILE);
	        	IKeyedEntity entity = entityServer.load( key, LockType.READ_LOCK);
	        	outputData.setData(CoreUIDataTypes.ENTITY_KEY_DATA, key); 
	        	outputData.setData(CoreUIDataTypes.ENTITY_DATA, entity); 
	        	outcome = CoreUIOutcomes.SUCCESS_OUTCOME;
	        }
			catch (NoSuchRecordException nsre)
			{
				outputData.setData(CoreUIDataTypes.ENTITY_DATA, null);
				// Only the entity output is cleared here; the key output is not set on this path.
				outcome = CoreUIOutcomes.NO_SUCH_RECORD_OUTCOME;
			}
	        catch (DatabaseException dbe)
	        {
	        	// The database exception is logged here because the localized exception thrown
	        	// below is not given it as a cause.
	        	logger.log (1000, "Failed to load entity for: '" + key.getId() + "'", dbe);
	        	throw new LocalizedUIProcessException (ErrorMessages.BASE_NAME, "FAILED_TO_LOAD_DATA" , new String[] { key.getKeyedEntityQName().getLocalPart(), key.toString() });
	        }
	        catch (UnknownServerException e)
	        {
	        	logger.log (1000, "Failed to load entity for: '" + key.getId() + "'", e);
	        	// The message gets two arguments, the entity's local name and the key's string
	        	// form.
	        	throw new LocalizedUIProcessException (ErrorMessages.BASE_NAME, "UNKNOWN_SERVER" , new String[] { key.getKeyedEntityQName().getLocalPart(), key.toString() });
	        }
    	}
        return outcome;
    }
}
