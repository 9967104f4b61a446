/*
 * Places a persistent lock on an entity, identified by its key, for a user, and reports Success or
 * Fail. Execute reads the required entity key, an optional user object or user id, an optional
 * timeout and an optional endpoint reference. It echoes the key to the outputs, then builds a
 * PersistentLock from the key's entity QName, the key text and the user id. It asks the persistent
 * lock server, found through the entity server proxy, to take the lock. Lookup and database
 * failures are logged and turned into Fail, not thrown.
 */
package com.lorvemex.commonUI.entities.processes;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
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

/**
 * {@link LockEntityAction} locks the entity using PersistentLockServer
 *
 * Required Inputs:       entityKey, and user or userId
 *
 * Outcomes:              Success, Fail
 */
@Inputs
({
    @Input(name = "lorvemex.coreUI.EndpointReference",           type=IEndpointReference.class),
    @Input(name = "lorvemex.coreUI.Key",                   type=IEntityKey.class, required=true),
    @Input(name = "lorvemex.coreUI.User",                         type=ISignedOnUser.class),
    @Input(name = "lorvemex.coreUI.UserId",                      type=String.class),
    @Input(name = LockEntityAction.LOCK_TIMEOUT_NAME,                type=Integer.class )
})
@Outputs
({
    @Output(name = "lorvemex.coreUI.Key", type=IEntityKey.class)
})
@Outcomes({"Success",
           "Fail"})
public class LockEntityAction
        implements IUIAction
{
    private static final long serialVersionUID = 1L;
    private static Logger logger = Logger.getLogger(LockEntityAction.class.getName());

    /** The name of the optional lock timeout input. */
    public static final String                               LOCK_TIMEOUT_NAME = "lorvemex.coreUI.LockTimeout";

    /** Optional timeout for the lock. **/
    public static final IApplicationProcessDataType          LOCK_TIMEOUT      = new ApplicationProcessDataType("lorvemex.coreUI.LockTimeout", Integer.class.getName());

    /**
     * @return {@link CoreUIOutcomes#SUCCESS_OUTCOME} if successfully created the lock
     */
    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData,
                                              IApplicationProcessData outputData)
        throws UIProcessException,
               ApplicationProcessException
    {
        IEntityKey entityKey = (IEntityKey)UIActionFunctions.getRequiredDataItem(inputData, CoreUIDataTypes.ENTITY_KEY_DATA);
        ISignedOnUser user = (ISignedOnUser)UIActionFunctions.getOptionalDataItem(inputData, CoreUIDataTypes.USER_DATA, null);
        String userId = (String)UIActionFunctions.getOptionalDataItem(inputData, CoreUIDataTypes.USER_ID_DATA, null);
        
        Integer lockTimeoutValue = (Integer)UIActionFunctions.getOptionalDataItem(inputData, LOCK_TIMEOUT);
        // 600000 is passed to the lock server when no timeout input is given.
        Integer lockTimeout = (Integer)UIActionFunctions.getOptionalDataItem(inputData, LOCK_TIMEOUT, 600000);

        IServiceEndpointReference epr = (IServiceEndpointReference)UIActionFunctions.getOptionalDataItem(inputData, CoreUIDataTypes.ENDPOINT_REFERENCE_DATA);
        
        // Written before the user check, so the key is on the outputs whether the step ends in
        // Success or Fail.
        outputData.setData(CoreUIDataTypes.ENTITY_KEY_DATA, entityKey);
        // A user object takes precedence: its id replaces any separately supplied user id.
        if (user != null) {
            userId = user.getUserId();
        }
        // An empty id is treated the same as a missing one and leads to the MissingData exception
        // below.
        if (userId != null && !userId.isEmpty()) {
            // The lock is identified by the entity's QName and the key's string form, and is held
            // for this user id.
            IPersistentLock lock = new PersistentLock(entityKey.getKeyedEntityQName(), entityKey.toString(), userId);
            try {
                IPersistentLockServer lockServer = (IPersistentLockServer) EntityServerProxy.getServer(PersistentLock.ENTITY_QNAME, epr);
                // A false result from the lock server falls through to the Fail outcome.
                if (lockServer.lock(lock, lockTimeout)) {
                    return CoreUIOutcomes.SUCCESS_OUTCOME;
                }
            } catch (UnknownServerException e) {
                // Both failure kinds are only logged; control continues to the Fail return below.
                logger.log(1000, "Unknown server " + PersistentLock.ENTITY_QNAME.toString(), e);                
            } catch (DatabaseException e) {
                logger.log(1000, "Database exception ", e);
            }
            return CoreUIOutcomes.FAIL_OUTCOME;
        }
        else {
            // Raised only when neither input gives a non-empty user id.
            throw new UIProcessException("MissingData", "The variable 'lorvemex.coreUI.User' or 'lorvemex.coreUI.UserId' is required as an input");
        }   
    }
}
