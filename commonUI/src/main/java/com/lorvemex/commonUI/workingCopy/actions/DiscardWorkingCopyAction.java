/*
 * Discards working copies held by a working-copy server located by qualified name and an optional
 * endpoint reference. The copies are selected by a single key, by list criteria with an optional
 * list name, or by an explicit list of entities, keys or keyed list elements, tried in that order.
 * Database errors are logged and rethrown with their own error code, and the action produces no
 * outputs.
 */
package com.lorvemex.commonUI.workingCopy.actions;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.IServer;
import com.lorvemex.core.servers.IWorkingCopyServer;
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
import com.lorvemex.coreUI.processes.LocalizedUIProcessException;
import com.lorvemex.coreUI.processes.UIProcessException;
import com.lorvemex.coreUI.resources.ErrorMessages;

import java.util.List;

import javax.xml.namespace.QName;

/**
 * Discards a working copy or a list of working copies.
 *
 */
@Inputs(
{
    @Input(name="lorvemex.coreUI.WorkingCopyServerName", type=QName.class, required=true),
    @Input(name="lorvemex.coreUI.EndpointReference", type=IServiceEndpointReference.class),
    @Input(name="lorvemex.coreUI.Key", type=IEntityKey.class),
    @Input(name="lorvemex.coreUI.ListCriteria", type=IListCriteria.class),
    @Input(name="lorvemex.coreUI.ListName", type=String.class),
    @Input(name="lorvemex.coreUI.List", type=List.class)
})
@Outputs({})
@Outcomes("Success")
public class DiscardWorkingCopyAction implements IUIAction
{
    private static final long serialVersionUID = 1L;
    private static Logger logger = Logger.getLogger(DiscardWorkingCopyAction.class.getName());

    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputs, IApplicationProcessData outputs)
    throws ApplicationProcessException, UIProcessException
    {
        QName workingCopyServerName = null;
        IServiceEndpointReference endpointRef = null;
        IEntityKey key = null;
        IListCriteria listCriteria = null;
        String listName = null;
        List<?> list = null;

        try
        {
            // retrieve the inputs
            workingCopyServerName = (QName)UIActionFunctions.getRequiredDataItem(inputs, "lorvemex.coreUI.WorkingCopyServerName");
            endpointRef = (IServiceEndpointReference)UIActionFunctions.getOptionalDataItem(inputs, CoreUIDataTypes.ENDPOINT_REFERENCE_DATA);
            key = (IEntityKey)UIActionFunctions.getOptionalDataItem(inputs, "lorvemex.coreUI.Key");
            listCriteria = (IListCriteria)UIActionFunctions.getOptionalDataItem(inputs, CoreUIDataTypes.LIST_CRITERIA_DATA);
            listName = (String)UIActionFunctions.getOptionalDataItem(inputs, "lorvemex.coreUI.ListName");
            list = (List<?>)UIActionFunctions.getOptionalDataItem(inputs, "lorvemex.coreUI.List");

            // If none of the three selectors is supplied, the action fails with INVALID_KEY before
            // contacting any server.
            if (key == null && listCriteria == null && list == null)
            {
                throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME, "INVALID_KEY");
            }

            IWorkingCopyServer workingCopyServer = null;
            try
            {
                // locate the working copy server
                IServer<?, ?> server = EntityServerProxy.getServer(workingCopyServerName, endpointRef);
                // The server must implement IWorkingCopyServer, because discardWorkingCopy exists
                // only on that interface. Any other server type is rejected with
                // InvalidWorkingCopyServer.
                if (!(server instanceof IWorkingCopyServer))
                {
                    throw new UIProcessException("InvalidWorkingCopyServer",
                        "The server " + server.getClass().getName() + " is not an IWorkingServer.");
                }
                workingCopyServer = (IWorkingCopyServer)server;
            }
            catch (UnknownServerException e)
            {
                // A failed lookup is rethrown without logging as InvalidServerName.
                throw new UIProcessException(e, "InvalidServerName");
            }

            // Only the highest-priority selector present is acted on. For example, with both
            // criteria and a list given, only the criteria are used and the list is left
            // untouched.
            if (key != null)
            {
                workingCopyServer.discardWorkingCopy(key);
            }
            else if (listCriteria != null)
            {
                // The list name is passed as supplied, possibly null, together with the criteria.
                workingCopyServer.discardWorkingCopy(listCriteria, listName);
            }
            else if (list != null)
            {
                IEntityKey listKey;
                // Each element that yields a key is discarded on its own, and elements of other
                // types are skipped. An empty list succeeds without a server call. An exception on
                // one element stops the loop after the earlier discards have already been sent.
                for (Object obj : list)
                {
                    listKey = null;
                    if (obj instanceof IKeyedEntity)
                    {
                        listKey = ((IKeyedEntity)obj).getKey();
                    }
                    else if (obj instanceof IEntityKey)
                    {
                        listKey = (IEntityKey)obj;
                    }
                    else if (obj instanceof IKeyedListElement)
                    {
                        // The list element's key is cast to IEntityKey, so a key of another type
                        // throws ClassCastException.
                        listKey = (IEntityKey)((IKeyedListElement)obj).getKey();
                    }
                    else
                    {
                        continue;
                    }

                    workingCopyServer.discardWorkingCopy(listKey);
                }
            }
        }
        catch (DatabaseException e)
        {
            logger.log(1000, "Database Error", e);
            // The database error code is reused as the process error code, so callers see the
            // underlying reason.
            throw new UIProcessException(e, e.getErrorCode());
        }
        catch (UnknownServerException e)
        {
            logger.log(1000, "Unexpected Error", e);
            // Logged first, then mapped to the same InvalidServerName code used for the lookup
            // failure above.
            throw new UIProcessException(e, "InvalidServerName");
        }
        // Returned for every selector branch, even when every list element was skipped.
        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }
}
