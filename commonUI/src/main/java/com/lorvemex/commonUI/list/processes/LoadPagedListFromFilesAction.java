package com.lorvemex.commonUI.list.processes;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.processConnections.IEndpointReference;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.IServer;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.utilities.ReflectionException;
import com.lorvemex.core.utilities.ReflectionFunctions;
import com.lorvemex.core.webService.epr.IServiceEndpointReference;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;

import java.util.List;

import javax.xml.namespace.QName;

/**
 * Loads a paged list from the file based entity server.
 * 
 * Inputs: .. Entity Name - The name of the entity to load the list for. .. List
 * Name - The name of the list load method to invoke. (optional) .. List
 * Criteria - The criteria object for the requested list. (updated) .. Page Size
 * - The number of rows to load at a time. (optional) .. Row Offset - The offset
 * of the page to load. (optional)
 * 
 * Outputs: .. List - The list of elements loaded. .. List Criteria - The
 * criteria object used to load the list.
 * 
 */
@Inputs(value = {
        @Input(name = "lorvemex.coreUI.EndpointReference", type = IEndpointReference.class),
        @Input(name = "lorvemex.coreUI.EntityName", type = String.class, required = true),
        @Input(name = "lorvemex.coreUI.EntityNamespace", type = String.class, required = true),
        @Input(name = "lorvemex.coreUI.ListName", type = String.class),
        @Input(name = "lorvemex.coreUI.ListCriteria", type = IListCriteria.class),
        @Input(name = "lorvemex.coreUI.PageSize", type = Integer.class),
        @Input(name = "lorvemex.coreUI.RowOffset", type = Integer.class),
        @Input(name = "lorvemex.coreUI.EntityServerName", type = QName.class),
        @Input(name = "lorvemex.coreUI.DisableListCache", type = Boolean.class),
        @Input(name = "lorvemex.coreUI.LockType", type = LockType.class)
})
@Outputs(value = {
        @Output(name = "lorvemex.coreUI.List", type = List.class),
        @Output(name = "lorvemex.coreUI.ListCriteria", type = IListCriteria.class)
})
@Outcomes(value = { "Success" })
public class LoadPagedListFromFilesAction extends LoadPagedListAction {
    // Only the way the list is loaded changes. Reading the inputs, working out paging and setting
    // the criteria all come from LoadPagedListAction.
    private static final long serialVersionUID = 1L;

    @SuppressWarnings("unchecked")
    @Override
    protected List<IKeyedListElement> loadList(String entityName,
            String entityNamespace, String listName, IListCriteria criteria,
            IServiceEndpointReference endpoint, QName serverQName)
            throws DatabaseException, UnknownServerException {
        try {
            // Changes only the local parameter. As in the parent class, the explicit server name
            // wins when it is given.
            if (serverQName == null) {
                serverQName = new QName(entityNamespace, entityName);
            }

            // The server is looked up as a FILE server type and the endpoint reference is ignored.
            // No session or transaction is opened, unlike the parent's loadList.
            final IServer<IEntityKey, IKeyedEntity<IEntityKey>> entityServer = EntityServerProxy
                    .getServer(serverQName, IServer.ServerType.FILE);

            final List<IKeyedListElement> list = (List<IKeyedListElement>) ReflectionFunctions
                    .invokeMethod(entityServer, listName,
                            new Object[] { criteria });
            return list;
        } catch (ReflectionException e) {
            // A DatabaseException from inside the list method is rethrown unchanged. Any other
            // cause is wrapped with the reflection exception kept.
            final Throwable t = e.getCause();
            if (t instanceof DatabaseException) {
                throw (DatabaseException) t;
            } else {
                // Errors here all DatabaseExceptions
                throw new DatabaseException("FailedToList",
                        "Failed to invoke list method '" + listName + "' on '"
                                + entityName + "'", e);
            }
        } catch (UnknownServerException e) {
            // A server that cannot be found is reported as a DatabaseException, so callers see one
            // failure type for every listing error.
            throw new DatabaseException("FailedToList",
                    "Failed to invoke list method '" + listName + "' on '"
                            + entityName + "'", e);
        }
    }

}
