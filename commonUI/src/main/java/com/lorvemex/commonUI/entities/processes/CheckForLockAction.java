/*
 * Asks the persistent lock server whether an entity is locked, and routes to Locked, Unlocked or
 * Fail. execute reads the required key and user, an optional timeout and an optional endpoint
 * reference. It builds a PersistentLock from the entity's qualified name, the key's text and the
 * user id, then resolves the lock server through EntityServerProxy and queries it. The answer is
 * written as a Boolean output before the outcome is returned. A server lookup or database failure
 * is only logged and yields Fail.
 */
package com.lorvemex.commonUI.entities.processes;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.ApplicationProcessOutcome;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.persistentLock.IPersistentLock;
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
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

@Inputs({
		@Input(name = "lorvemex.coreUI.EndpointReference", type = IEndpointReference.class),
		@Input(name = "lorvemex.coreUI.Key", type = IEntityKey.class, required = true),
		@Input(name = "lorvemex.coreUI.User", type = ISignedOnUser.class, required = true),
		@Input(name = "lorvemex.coreUI.LockTimeout", type = Integer.class)
		})
@Outputs({
		// The annotations use the public constants below, so the declared output name and outcome
		// names stay the same strings that execute writes and returns.
		@Output(name = CheckForLockAction.LOCKED_DATA_NAME, type = Boolean.class)
		})
@Outcomes({ CheckForLockAction.LOCKED_OUTCOME_NAME,
	CheckForLockAction.UNLOCKED_OUTCOME_NAME,
	"Fail" })
public class CheckForLockAction implements IUIAction{
	private static final long serialVersionUID = 1L;
	private static Logger logger = Logger.getLogger(CheckForLockAction.class.getName());
	
	public static final String LOCKED_DATA_NAME = "lorvemex.commonUI.Locked";
	public static final IApplicationProcessDataType LOCKED = new ApplicationProcessDataType(
			LOCKED_DATA_NAME, Boolean.class.getName());
	
	public static final String LOCKED_OUTCOME_NAME = "Locked";
	public static final IApplicationProcessOutcome LOCKED_OUTCOME = new ApplicationProcessOutcome(
			LOCKED_OUTCOME_NAME);

	public static final String UNLOCKED_OUTCOME_NAME = "Unlocked";
	public static final IApplicationProcessOutcome UNLOCKED_OUTCOME = new ApplicationProcessOutcome(
			UNLOCKED_OUTCOME_NAME);

	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
			throws UIProcessException, ApplicationProcessException {
		IEntityKey key = (IEntityKey) UIActionFunctions.getRequiredDataItem(
				inputData, CoreUIDataTypes.ENTITY_KEY_DATA);
		ISignedOnUser user = (ISignedOnUser) UIActionFunctions
				.getRequiredDataItem(inputData, CoreUIDataTypes.USER_DATA);
		// The timeout is read under LockEntityAction's LOCK_TIMEOUT data type, not one defined
		// here. When that input is absent, 600000 is used and passed to isLocked unchanged.
		Integer timeout = (Integer) UIActionFunctions.getOptionalDataItem(
				inputData, LockEntityAction.LOCK_TIMEOUT,
				Integer.valueOf(600000));
		// The endpoint reference is optional and may be null when it is handed to getServer.
		IServiceEndpointReference endpointRef = (IServiceEndpointReference) UIActionFunctions
				.getOptionalDataItem(inputData,
						CoreUIDataTypes.ENDPOINT_REFERENCE_DATA);
		// The lock object is built outside the try block. Any exception raised while reading the
		// key or user therefore propagates instead of becoming Fail.
		IPersistentLock lock = new PersistentLock(key.getKeyedEntityQName(),
				key.toString(), user.getUserId());
		try {			
			IPersistentLockServer lockServer = (IPersistentLockServer) EntityServerProxy.getServer(PersistentLock.ENTITY_QNAME, endpointRef);
			boolean locked = lockServer.isLocked(lock, timeout);
			// LOCKED is set only on this successful path. After a Fail outcome the output holds no
			// lock flag, so later steps should branch on the outcome first.
			outputData.setData(LOCKED, locked);
			if (locked) {
				return LOCKED_OUTCOME;
			} else {
				return UNLOCKED_OUTCOME;
			}
		} catch (UnknownServerException e) {
			logger.log(1000, "Unknown server "+PersistentLock.ENTITY_QNAME.toString(), e);
		} catch (DatabaseException e) {
			logger.log(1000, "Database exception ", e);
		}
		// Reached only after an UnknownServerException or DatabaseException has been caught and
		// logged.
		return CoreUIOutcomes.FAIL_OUTCOME;
	}

}
