/*
 * Creates working copies by asking a working-copy server, found by qualified name and an optional
 * endpoint reference, to copy entities out of the main database. Like the commit and discard
 * actions, it takes one selector in priority order: a single key, list criteria with an optional
 * list name, or a list of entities, keys or keyed list elements. Only the single-key path fills
 * the outputs, with the key and the entity of the new copy. A missing record is reported as
 * NO_SUCH_RECORD, and other database errors are logged and keep their own code.
 */
package com.lorvemex.commonUI.workingCopy.actions;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.NoSuchRecordException;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.entities.IEntity;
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
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.LocalizedUIProcessException;
import com.lorvemex.coreUI.processes.UIProcessException;
import com.lorvemex.coreUI.resources.ErrorMessages;

import java.util.List;

import javax.xml.namespace.QName;

/**
 * This action creates working copies of entities by retrieving them from the main database and
 * storing them with the working copy database.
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
@Outputs(
{
    @Output(name="lorvemex.coreUI.Key", type=IEntityKey.class),
    @Output(name="lorvemex.coreUI.Entity", type=IEntity.class)
})
@Outcomes("Success")
public class CreateWorkingCopyAction implements IUIAction
{
    private static final long serialVersionUID = 1L;
    private static Logger logger = Logger.getLogger(CreateWorkingCopyAction.class.getName());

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
            // The criteria are read through CoreUIDataTypes.LIST_CRITERIA_DATA and cast to
            // IListCriteria, the type the input is declared with; a value of another type
            // fails this cast.
            listCriteria = (IListCriteria)UIActionFunctions.getOptionalDataItem(inputs, CoreUIDataTypes.LIST_CRITERIA_DATA);
            listName = (String)UIActionFunctions.getOptionalDataItem(inputs, "lorvemex.coreUI.ListName");
            list = (List<?>)UIActionFunctions.getOptionalDataItem(inputs, "lorvemex.coreUI.List");

            // With no selector there is nothing to copy, so the action fails with INVALID_DATA
            // before any server lookup.
            if (key == null && listCriteria == null && list == null)
            {
                throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME, "INVALID_DATA");
            }

            IWorkingCopyServer workingCopyServer = null;
            try
            {
                // locate the working copy server
                IServer<?, ?> server = EntityServerProxy.getServer(workingCopyServerName, endpointRef);
                // The server must implement IWorkingCopyServer, because createWorkingCopy is only
                // available through that interface.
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

            // Priority is key, then criteria, then list. For example, with both criteria and a
            // list supplied, only the criteria are used and the list is ignored.
            if (key != null)
            {
                // Both outputs are taken from the entity the server returns, not from the input
                // key, so callers continue with the copy the server produced.
                IKeyedEntity entity = workingCopyServer.createWorkingCopy(key);
                outputs.setData(CoreUIDataTypes.ENTITY_KEY_DATA, entity.getKey());
                outputs.setData(CoreUIDataTypes.ENTITY_DATA, entity);
            }
            else if (listCriteria != null)
            {
                // Criteria-based creation returns nothing to publish, so the outputs stay unset on
                // this path, as they do on the list path.
                workingCopyServer.createWorkingCopy(listCriteria, listName);
            }
            else if (list != null)
            {
                IEntityKey listKey;
                // Each recognized element is copied individually, and unrecognized ones are
                // skipped. An empty list succeeds without calling the server. A failure partway
                // through stops the loop after the earlier elements have already been copied.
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
                        // The element's key is cast to IEntityKey, so a key of another type throws
                        // ClassCastException.
                        listKey = (IEntityKey)((IKeyedListElement)obj).getKey();
                    }
                    else
                    {
                        continue;
                    }

                    workingCopyServer.createWorkingCopy(listKey);
                }
            }
        }
        // if the key doesn't exist then throw an exception as createWorkingCopy will not have worked
        catch (NoSuchRecordException e)
        {
            // Not logged, unlike the handlers below, and the fixed code NO_SUCH_RECORD is used
            // instead of an error code taken from the exception.
            throw new UIProcessException(e, "NO_SUCH_RECORD");
        }
        catch (DatabaseException e)
        {
            logger.log(1000, "Database Error", e);
            // Other database failures are logged and keep their own error code as the process
            // error code.
            throw new UIProcessException(e, e.getErrorCode());
        }
        catch (UnknownServerException e)
        {
            logger.log(1000, "Unexpected Error", e);
            // Logged and mapped to InvalidServerName, the same code the lookup handler uses.
            throw new UIProcessException(e, "InvalidServerName");
        }
        // The list path reports success even when every element was skipped.
        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }
}
