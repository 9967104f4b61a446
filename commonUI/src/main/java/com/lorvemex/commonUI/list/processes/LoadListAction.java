/*
 * Loads a list of keyed elements from an entity server for a UI process and outputs it together
 * with the criteria used. execute reads optional inputs and adjusts a list criteria object: it
 * clears paging and applies any row limit, cache flag and lock type. It then calls loadList, which
 * resolves the server and runs inside the current data access session or a temporary one. loadList
 * invokes the named list method by reflection, with the criteria as the first argument. Database,
 * unknown-entity and unknown-server failures are logged and rethrown as a localized FAILED_TO_LIST
 * process error that keeps the cause.
 */
package com.lorvemex.commonUI.list.processes;

import com.lorvemex.commonUI.resources.ErrorMessages;
import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.factories.UnknownEntityException;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.IServer;
import com.lorvemex.core.servers.ListCriteria;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.ReflectionException;
import com.lorvemex.core.utilities.ReflectionFunctions;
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

import java.util.List;

import javax.xml.namespace.QName;

/**
 * This action will load a list from a server.
 */
@Inputs(
{
        @Input(name = "lorvemex.coreUI.EndpointReference", type = IServiceEndpointReference.class),
        @Input(name = "lorvemex.coreUI.EntityName", type = String.class, required = false),
        @Input(name = "lorvemex.coreUI.EntityNamespace", type = String.class, required = false),
        @Input(name = "lorvemex.coreUI.EntityServerName", type = QName.class, required = false),
        @Input(name = "lorvemex.coreUI.ListName", type = String.class, required = false),
        @Input(name = "lorvemex.coreUI.ListCriteria", type = IListCriteria.class, required = false),
        @Input(name = "lorvemex.coreUI.DisableListCache", type = Boolean.class, required = false),
        @Input(name = "lorvemex.coreUI.LockType", type = LockType.class, required = false),
        @Input(name = "lorvemex.coreUI.MaxItems", type = Integer.class, required = false),
})
@Outputs(
        {
                @Output(name = "lorvemex.coreUI.List", type = List.class),
                @Output(name = "lorvemex.coreUI.ListCriteria", type = IListCriteria.class)
        })
@Outcomes(
{
"Success"
})
public class LoadListAction
implements IUIAction
{
    private static final long serialVersionUID = 1L;

    // Used as the list method name when no ListName input is given, so by default the server's
    // listAll method is invoked reflectively.
    public static final String DEFAULT_LIST_NAME = "listAll";

    private static Logger logger = Logger.getLogger(LoadListAction.class.getName());

    // Key for the optional cache flag; when execute finds a value under it, the value is copied
    // into the criteria's disable-cache setting.
    public static final String DISABLE_LIST_CACHE_DATA_NAME = "lorvemex.coreUI.DisableListCache";

    public static final IApplicationProcessDataType DISABLE_LIST_CACHE_DATA = new ApplicationProcessDataType(
            DISABLE_LIST_CACHE_DATA_NAME, Boolean.class
            .getName());

    public static final String LOCK_TYPE_DATA_NAME = "lorvemex.coreUI.LockType";

    // Key for the optional lock type input; a value found under it is cast to LockType and set on
    // the criteria.
    public static final IApplicationProcessDataType LOCK_TYPE_DATA = new ApplicationProcessDataType(
            LOCK_TYPE_DATA_NAME, Boolean.class
            .getName());

    @SuppressWarnings("unchecked")
    @Override
    public IApplicationProcessOutcome execute(
            IApplicationProcessData inputData,
            IApplicationProcessData outputData)
            throws UIProcessException,
            ApplicationProcessException
    {
        // Both containers are checked before anything is loaded, so a missing output container
        // cannot surface only after the server call has run.
        if (inputData == null || outputData == null)
        {
            throw new NullPointerException("Input and output data cannot be null.");
        }

        String entityName = (String) UIActionFunctions.getOptionalDataItem(
                inputData, CoreUIDataTypes.ENTITY_NAME_DATA);
        String entityNamespace = (String) UIActionFunctions.getOptionalDataItem(
                inputData, CoreUIDataTypes.ENTITY_NAMESPACE_DATA);

        // This value is the name of the server method that is invoked, not a display name; it
        // falls back to DEFAULT_LIST_NAME.
        String listName = (String) UIActionFunctions.getOptionalDataItem(
                inputData, CoreUIDataTypes.LIST_NAME_DATA,
                DEFAULT_LIST_NAME);
        // Java evaluates the default argument eagerly, so createDefaultCriteria runs on every
        // call, even when a criteria is supplied.
        IListCriteria criteria = (IListCriteria) UIActionFunctions.getOptionalDataItem(inputData,
                CoreUIDataTypes.LIST_CRITERIA_DATA, createDefaultCriteria());

        Integer maxItems = (Integer) UIActionFunctions.getOptionalDataItem(
                inputData, CoreUIDataTypes.MAX_ITEMS);
        // Read through a literal key rather than a data type; when it is null, loadList derives
        // the server name from the namespace and entity name.
        QName serverQName = (QName) UIActionFunctions.getOptionalDataItem(
                inputData, "lorvemex.coreUI.EntityServerName");
        IServiceEndpointReference endpointRef = (IServiceEndpointReference) UIActionFunctions
                .getOptionalDataItem(inputData,
                        CoreUIDataTypes.ENDPOINT_REFERENCE_DATA);
        // Paging info is cleared even on a caller-supplied criteria, and that same modified object
        // is what gets written back to the output.
        criteria.setPageInfo(null);
        // The row limit is overridden only when MaxItems is present; otherwise the criteria keeps
        // its own limit.
        if (maxItems != null)
        {
            criteria.setMaxRows(maxItems);
        }

        // The cache and lock options follow the same rule: each is applied only when present, so a
        // supplied criteria keeps its existing values otherwise.
        Boolean disableListCache = (Boolean) UIActionFunctions.getOptionalDataItem(inputData,
                DISABLE_LIST_CACHE_DATA);
        if (disableListCache != null)
        {
            criteria.setDisableCache(disableListCache);
        }

        LockType lockType = (LockType) UIActionFunctions.getOptionalDataItem(inputData,
                LOCK_TYPE_DATA);
        if (lockType != null)
        {
            criteria.setLockType(lockType);
        }

        List<IKeyedListElement> list;
        try
        {
            // No extra arguments are passed, so the list method receives the criteria as its only
            // argument.
            list = loadList(
                    entityName,
                    entityNamespace,
                    listName,
                    criteria,
                    serverQName, endpointRef);
        }
        catch (DatabaseException e)
        {
            // All three failure types are handled the same way: logged at level 1000 with the
            // entity name, then wrapped with the original exception as cause.
            logger.log(1000, "Failed to load list for entity: ' "
                    + entityName + "'", e);
            throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME,
                    "FAILED_TO_LIST",
                    e);
        }
        catch (UnknownEntityException e)
        {
            logger.log(1000, "Failed to load list for: '" + entityName + "'", e);
            throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME,
                    "FAILED_TO_LIST",
                    e);
        }
        catch (UnknownServerException e)
        {
            logger.log(1000, "Failed to load list for: '" + entityName + "'", e);
            throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME,
                    "FAILED_TO_LIST",
                    e);
        }

        // The criteria is output alongside the list so later steps see the cleared page info and
        // any options applied above.
        outputData.setData(CoreUIDataTypes.LIST_DATA, list);
        outputData.setData(CoreUIDataTypes.LIST_CRITERIA_DATA, criteria);

        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }

    // Override point for the criteria type used when no ListCriteria input is supplied.
    protected IListCriteria createDefaultCriteria()
    {
        return new ListCriteria();
    }

    // Delegates with null extra arguments, which makes the criteria the list method's sole
    // argument.
    protected List<IKeyedListElement> loadList(String entityName,
            String entityNamespace, String listMethod,
            IListCriteria criteria, QName serverQName, IServiceEndpointReference endpointRef) throws DatabaseException,
            UnknownEntityException, UnknownServerException, UIProcessException
    {
        return loadList(entityName,
                entityNamespace,
                listMethod,
                criteria,
                serverQName,
                endpointRef,
                null);
    }

    // Performs the load. It picks a session, resolves the server by qualified name, builds an
    // argument array headed by the criteria and calls listMethod reflectively; extra arguments
    // follow the criteria in their given order.
    @SuppressWarnings("unchecked")
    protected List<IKeyedListElement> loadList(String entityName,
            String entityNamespace, String listMethod,
            IListCriteria criteria, QName serverQName, IServiceEndpointReference endpointRef, Object[] arguments)
            throws DatabaseException,
            UnknownEntityException, UnknownServerException, UIProcessException
    {
        IDataAccessSession session = null;
        boolean newSession = false;
        List<IKeyedListElement> list;
        try
        {
            // An already open session is reused and left open for whoever opened it; otherwise one
            // is opened here, and newSession records that this method must close it.
            if (DataAccessContext.isSessionOpen())
            {
                session = DataAccessContext.getCurrentSession();
            }
            else
            {
                session = DataAccessContext.openSession();
                newSession = true;
            }

            // For example, namespace "urn:x" with entity "Customer" yields the qualified name
            // {urn:x}Customer.
            if (serverQName == null)
            {
                serverQName = new QName(entityNamespace, entityName);
            }
            IServer<IEntityKey, IKeyedEntity<IEntityKey>> entityServer = EntityServerProxy.getServer(serverQName, endpointRef);

            // The criteria is always passed as the first argument of the list method
            if (arguments != null)
            {
                // For example, arguments {a, b} become {criteria, a, b}: a new array of length 3
                // with the originals copied from index 1.
                Object[] newAry = new Object[arguments.length + 1];
                newAry[0] = criteria;
                System.arraycopy(arguments, 0, newAry, 1, arguments.length);
                arguments = newAry;
            }
            else
            {
                // Without extra arguments, the array holds only the criteria.
                arguments = new Object[]
                {
                    criteria
                };
            }
            // The method is looked up by name on the server object, and its return value is cast
            // to a list without a check.
            list = (List) ReflectionFunctions.invokeMethod(entityServer, listMethod, arguments);
        }
        catch (ReflectionException e)
        {
            // The reflection failure's cause, when present, becomes the cause of the
            // DatabaseException, so the server method's own exception is reported rather than the
            // reflection wrapper.
            throw new DatabaseException("FailedToList", "Failed to invoke list method "
                    + listMethod
                    + " on "
                    + entityName,
                    (e.getCause() != null) ? e.getCause() : e);
        }
        finally
        {
            // Closes only a session opened by this call, and does so whether the invocation
            // succeeded or threw.
            if (newSession && session != null)
            {
                session.close();
            }
        }
        return list;
    }
}
