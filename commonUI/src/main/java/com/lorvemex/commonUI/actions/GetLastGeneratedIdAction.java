/*
 * Reads the last value already issued for a named generated id and outputs it; no new id is
 * generated. The required id name is the record key, and an optional endpoint reference is passed
 * on to choose the server the record is read from, under a read lock. A missing record gives the
 * NoSuchRecord outcome. Server lookup or database errors are wrapped in an
 * ApplicationProcessException that names the id.
 */
package com.lorvemex.commonUI.actions;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.NoSuchRecordException;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.generatedId.GeneratedId;
import com.lorvemex.core.generatedId.GeneratedIdKey;
import com.lorvemex.core.generatedId.IGeneratedId;
import com.lorvemex.core.generatedId.IGeneratedIdServer;
import com.lorvemex.core.processConnections.IEndpointReference;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.webService.epr.IServiceEndpointReference;
import com.lorvemex.coreUI.actions.DataSessionManagementType;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.annotations.SessionManagement;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;

@Inputs({ @Input(name = "lorvemex.coreUI.EndpointReference", type = IEndpointReference.class),
        @Input(name = "lorvemex.coreUI.GeneratedIdName", type = String.class, required = true) })
@Outputs({ @Output(name = "lorvemex.coreUI.GeneratedIdValue", type = Long.class) })
@Outcomes({ "Success", "NoSuchRecord" })
@SessionManagement(DataSessionManagementType.MAKE_SESSION_IF_NO_CURRENT)
public class GetLastGeneratedIdAction implements IUIAction {
    private static final long serialVersionUID = 1L;

    @Override
    public IApplicationProcessOutcome execute(final IApplicationProcessData inputData,
            final IApplicationProcessData outputData)
            throws ApplicationProcessException {

        final String idName = (String) UIActionFunctions.getRequiredDataItem(inputData, CoreUIDataTypes.GENERATED_ID_NAME_DATA);

        // When absent this defaults to null, and that null is passed through to getServer
        // unchanged.
        final IServiceEndpointReference endpointRef =
                (IServiceEndpointReference) UIActionFunctions.getOptionalDataItem(inputData, CoreUIDataTypes.ENDPOINT_REFERENCE_DATA,
                        null);

        try {
            final IGeneratedIdServer idServer = (IGeneratedIdServer) EntityServerProxy.getServer(
                    GeneratedId.ENTITY_QNAME, endpointRef);
            // The record is only read, so a read lock is enough; its key is the id name alone.
            final IGeneratedId id = (IGeneratedId) idServer.load(new GeneratedIdKey(idName), LockType.READ_LOCK);

            // This outputs the last value already handed out, not the next one.
            outputData.setData(CoreUIDataTypes.GENERATED_ID_VALUE_DATA, id.getLastGeneratedId());
            return CoreUIOutcomes.SUCCESS_OUTCOME;
        } catch (final NoSuchRecordException e) {
            return CoreUIOutcomes.NO_SUCH_RECORD_OUTCOME;
        } catch (UnknownServerException | DatabaseException e) {
            // The id name is added to the message so the failing lookup can be identified.
            throw new ApplicationProcessException(e, "Failed to retrieve last generated id for name: " + idName);
        }
    }
}
