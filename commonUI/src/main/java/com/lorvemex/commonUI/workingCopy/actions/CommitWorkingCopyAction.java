/*
 * Commits working copies through a working-copy server located by its qualified name and an
 * optional endpoint reference. The entries to commit are chosen by one of three inputs in fixed
 * priority. These are a single key, list criteria with an optional list name and partial-copy
 * flag, or an explicit list of entities, keys or keyed list elements. Database failures are logged
 * and rethrown with their own error code. An unknown server becomes InvalidServerName, and the
 * action produces no outputs.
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
 * This action commits working copies to the main database.
 *
 */
@Inputs(
{
    @Input(name="lorvemex.coreUI.WorkingCopyServerName", type=QName.class, required=true),
    @Input(name="lorvemex.coreUI.EndpointReference", type=IServiceEndpointReference.class),
    @Input(name="lorvemex.coreUI.Key", type=IEntityKey.class),
    @Input(name="lorvemex.coreUI.ListCriteria", type=IListCriteria.class),
    @Input(name="lorvemex.coreUI.ListName", type=String.class),
    @Input(name="lorvemex.coreUI.List", type=List.class),
    @Input(name="lorvemex.commonUI.IsPartialWorkingCopy", type=Boolean.class)
})
@Outputs({})
@Outcomes("Success")
public class CommitWorkingCopyAction implements IUIAction
{
    private static final long serialVersionUID = 1L;
    private static Logger logger = Logger.getLogger(CommitWorkingCopyAction.class.getName());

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
            listCriteria = (IListCriteria)UIActionFunctions.getOptionalDataItem(inputs, "lorvemex.coreUI.ListCriteria");
            listName = (String)UIActionFunctions.getOptionalDataItem(inputs, "lorvemex.coreUI.ListName");
            list = (List<?>)UIActionFunctions.getOptionalDataItem(inputs, "lorvemex.coreUI.List");
            Boolean isPartialCopyObj = (Boolean)UIActionFunctions.getOptionalDataItem(inputs, "lorvemex.commonUI.IsPartialWorkingCopy");
            // A missing flag counts as false, so the criteria commit runs with isPartialCopy false
            // unless the input is explicitly true.
            boolean isPartialCopy = (isPartialCopyObj != null) && isPartialCopyObj;
            
            // At least one selector is required. A list name alone is not enough, because it is
            // only used together with the criteria.
            if (key == null && listCriteria == null && list == null)
            {
                throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME, "INVALID_KEY");
            }

            IWorkingCopyServer workingCopyServer = null;
            try
            {
                // locate the working copy server
                IServer<?, ?> server = EntityServerProxy.getServer(workingCopyServerName, endpointRef);
                // A server registered under the name that does not implement IWorkingCopyServer is
                // rejected here, because the commit calls below exist only on that interface.
                if (!(server instanceof IWorkingCopyServer))
                {
                    throw new UIProcessException("InvalidWorkingCopyServer",
                        "The server " + server.getClass().getName() + " is not an IWorkingServer.");
                }
                workingCopyServer = (IWorkingCopyServer)server;
            }
            catch (UnknownServerException e)
            {
                // A failed lookup is rethrown here without logging, unlike the outer handler for
                // the same exception type.
                throw new UIProcessException(e, "InvalidServerName");
            }

            // Only the first non-null selector is used. If both a key and a list are supplied,
            // only the key is committed and the list is ignored.
            if (key != null)
            {
                workingCopyServer.commitWorkingCopy(key);
            }
            else if (listCriteria != null)
            {
                workingCopyServer.commitWorkingCopy(listCriteria, listName, isPartialCopy);
            }
            else if (list != null)
            {
                IEntityKey listKey;
                // Each element is reduced to a key and committed on its own, and elements of any
                // other type are skipped. For example, a list of three keys and two strings
                // commits three copies. An empty list succeeds without calling the server. An
                // exception on one element stops the loop after the earlier elements have already
                // been sent to the server.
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

                workingCopyServer.commitWorkingCopy(listKey);
                }
            }
        }
        catch (DatabaseException e)
        {
            logger.log(1000, "Database Error", e);
            // The database error code becomes the process error code, so callers see the
            // underlying reason rather than a generic key.
            throw new UIProcessException(e, e.getErrorCode());
        }
        catch (UnknownServerException e)
        {
            logger.log(1000, "Unexpected Error", e);
            // Logged first, then mapped to the same InvalidServerName code used for the lookup
            // failure above.
            throw new UIProcessException(e, "InvalidServerName");
        }
        // Returned for every selector branch, including a list in which every element was skipped.
        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }
}
