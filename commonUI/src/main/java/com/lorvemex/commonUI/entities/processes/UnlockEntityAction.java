/*
 * Releases the persistent lock that a user holds on an entity. The lock is identified by the
 * entity key's QName, the key's string form and a user id. The user id comes from a signed-on user
 * when one is given, and otherwise from a plain user id input. The persistent lock server is
 * looked up through the entity server proxy, using an endpoint reference if one is supplied, and
 * is asked to unlock that lock's key. Unknown-server and database failures are logged and give the
 * Fail outcome rather than an exception; missing user information throws MissingData.
 */
package com.lorvemex.commonUI.entities.processes;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.persistentLock.IPersistentLock;
import com.lorvemex.core.database.persistentLock.IPersistentLockKey;
import com.lorvemex.core.database.persistentLock.IPersistentLockServer;
import com.lorvemex.core.database.persistentLock.PersistentLock;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.processConnections.IEndpointReference;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.signOn.ISignedOnUser;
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

@Inputs({
	@Input(name="lorvemex.coreUI.EndpointReference", type=IEndpointReference.class),
	@Input(name="lorvemex.coreUI.Key", type=IEntityKey.class, required=true),
	@Input(name="lorvemex.coreUI.User", type=ISignedOnUser.class),
	@Input(name="lorvemex.coreUI.UserId", type=String.class)
})

@Outputs({})

@Outcomes({"Success", "Fail"})

public class UnlockEntityAction implements IUIAction
{
	private static final long serialVersionUID = 1L;
	
	private static Logger logger = Logger.getLogger(UnlockEntityAction.class.getName());
	
	@SuppressWarnings("rawtypes")
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData,
            IApplicationProcessData outputData) 
            		throws UIProcessException, ApplicationProcessException
    {
		// The key is read directly with no presence check, so a missing key is handled by getData
		// or fails later at key.getKeyedEntityQName().
		IEntityKey key = (IEntityKey)inputData.getData(CoreUIDataTypes.ENTITY_KEY_DATA);
		
		ISignedOnUser user = (ISignedOnUser)
		    UIActionFunctions.getOptionalDataItem(inputData,
		    		CoreUIDataTypes.USER_DATA, null);
		
		String userId = (String)
			UIActionFunctions.getOptionalDataItem(inputData,
					CoreUIDataTypes.USER_ID_DATA, null);
		
		// A signed-on user's id overrides any separate user id input.
		if(user != null)
			userId = user.getUserId();
		
		// A blank id is rejected as well as a null one, so an empty string counts as missing.
		if(userId == null || userId.isEmpty())
			throw new UIProcessException("MissingData",
					"The variable 'lorvemex.coreUI.User' "+
					"or 'lorvemex.coreUI.UserId' "+
					"is required as an input");
		
		// A lock is built only to compute its key for unlock, which needs the same QName, key
		// string and user id that locked the entity.
		IPersistentLock lock = new PersistentLock(
				key.getKeyedEntityQName(), key.toString(), userId);
		
		IServiceEndpointReference endpointRef = 
			 (IServiceEndpointReference)UIActionFunctions.getOptionalDataItem(inputData,
					 CoreUIDataTypes.ENDPOINT_REFERENCE_DATA);
		
		try 	{
			IPersistentLockServer serialActivityActiveServer =
		    		(IPersistentLockServer)EntityServerProxy.getServer(
		    				PersistentLock.ENTITY_QNAME, endpointRef);
		    
		    serialActivityActiveServer.unlock((IPersistentLockKey)lock.getKey());
		    
		    return CoreUIOutcomes.SUCCESS_OUTCOME;
		}
		catch (UnknownServerException e) 	{
			// Failures are logged and fall through to FAIL_OUTCOME, so the process sees an outcome
			// instead of an exception.
			logger.log(1000, "Unknown server " + 
					PersistentLock.ENTITY_QNAME.toString(),e);
		} 
		catch (DatabaseException e)    {
            logger.log(1000, "Database exception ", e);
		}
		
		return CoreUIOutcomes.FAIL_OUTCOME;		
    }		
}
