package com.lorvemex.commonUI.list.processes;

import com.lorvemex.commonUI.resources.ErrorMessages;
import com.lorvemex.core.application.process.ApplicationProcessData;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.factories.UnknownEntityException;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.processConnections.IEndpointReference;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.IPageInfo;
import com.lorvemex.core.servers.IServer;
import com.lorvemex.core.servers.ListCriteria;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.servers.PageInfo;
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
 * Loads a paged list.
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
public class LoadPagedListAction implements IUIAction {
    private static final long serialVersionUID = 1L;

    private static final String DEFAULT_LIST_NAME = "listAll";
    private static final int DEFAULT_PAGE_SIZE = 10;

    private static Logger logger = Logger.getLogger(LoadPagedListAction.class
            .getName());

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.lorvemex.coreUI.actions.IUIAction#execute(com.lorvemex.core.application
     * .process.IApplicationProcessData,
     * com.lorvemex.core.application.process.IApplicationProcessData)
     */
    @Override
    public IApplicationProcessOutcome execute(
            IApplicationProcessData inputData,
            IApplicationProcessData outputData) throws UIProcessException,
            ApplicationProcessException {
        // Both holders are used later without further checks, so a null is refused up front rather
        // than failing part way through.
        if (inputData == null || outputData == null) {
            throw new NullPointerException(
                    "Input and output data cannot be null.");
        }

        final String entityName = (String) UIActionFunctions
                .getRequiredDataItem(inputData,
                        CoreUIDataTypes.ENTITY_NAME_DATA);
        final String entityNamespace = (String) UIActionFunctions
                .getRequiredDataItem(inputData,
                        CoreUIDataTypes.ENTITY_NAMESPACE_DATA);

        final String listName = (String) UIActionFunctions
                .getOptionalDataItem(inputData,
                        CoreUIDataTypes.LIST_NAME_DATA, DEFAULT_LIST_NAME);

        // Get the criteria from session. Create a default, empty one if not
        // present.
        // If this is a first-time call there may be no criteria at all so by
        // default we create a new one. This avoids next time a null criteria
        // object is passed to the list method.
        // Create a default filter for all. Only if we have nothing on session
        // should we default. If we populate here, then the filter will be
        // nexted.
        IListCriteria criteria = (IListCriteria) UIActionFunctions
                .getOptionalDataItem(inputData,
                        CoreUIDataTypes.LIST_CRITERIA_DATA,
                        createDefaultCriteria());

        // Get the current page information from the criteria object (may be
        // null if not set)
        IPageInfo pageInfo = criteria.getPageInfo();

        // The sub flow may or may not want to overwrite the page size. If no
        // new page size has been provided then leave it as is.
        // If page size is not set in the request or the criteria, then get from
        // system settings.
        Integer pageSize = (Integer) UIActionFunctions.getOptionalDataItem(
                inputData, CoreUIDataTypes.PAGE_SIZE_DATA);
        // The page size comes first from the request, then from the criteria, then from the system
        // settings, and last from the default of 10. A zero counts as not set.
        if (pageSize == null && pageInfo != null) {
            pageSize = pageInfo.getRowCount();
        }
        if (pageSize == null || pageSize == 0) {
            // Attempt to read the page size from the system settings
            GetPageSizeAction pageSizeAction = new GetPageSizeAction();
            IApplicationProcessData actionOutputs = new ApplicationProcessData();
            pageSizeAction.execute(inputData, actionOutputs);
            pageSize = actionOutputs.getIntegerData(
                    "lorvemex.coreUI.PageSize", DEFAULT_PAGE_SIZE);
        }

        final int criteriaRowOffset = (pageInfo == null) ? 0 : pageInfo
                .getRowOffset();
        // See if the row offset is set in the request. If it is, then we re-set
        // the offset (presumably this process is being called out of sequence).
        // If it is not in the request, then we grab it from the crietria object
        // as it is probably nexted in multiple transitions.
        Integer rowOffset = (Integer) UIActionFunctions.getOptionalDataItem(
                inputData, CoreUIDataTypes.ROW_OFFSET_DATA, criteriaRowOffset);

        // The endpoint reference is optional. It is cast to IServiceEndpointReference, so a value
        // of any other kind fails with a ClassCastException.
        IServiceEndpointReference endpointRef = (IServiceEndpointReference) UIActionFunctions
                .getOptionalDataItem(inputData,
                        CoreUIDataTypes.ENDPOINT_REFERENCE_DATA);

        // When this name is given, it chooses the server instead of the name built from the entity
        // namespace and entity name.
        QName serverQName = (QName) UIActionFunctions.getOptionalDataItem(
                inputData, "lorvemex.coreUI.EntityServerName");

        // A negative offset is clamped to zero. No upper bound is applied here.
        if (rowOffset < 0) {
            rowOffset = 0;
        }

        Boolean disableListCache = (Boolean) UIActionFunctions
                .getOptionalDataItem(inputData,
                        LoadListAction.DISABLE_LIST_CACHE_DATA);
        // The cache flag and lock type change the criteria only when given, so values left from an
        // earlier call stay in effect.
        if (disableListCache != null) {
            criteria.setDisableCache(disableListCache);
        }

        final LockType lockType = (LockType) UIActionFunctions
                .getOptionalDataItem(inputData, LoadListAction.LOCK_TYPE_DATA);
        if (lockType != null) {
            criteria.setLockType(lockType);
        }

        // Add the page size and row offset to the criteria (we do this as it is
        // now outside the call to loadList and will automatically be
        // nexted)..
        addPageInfo(criteria, pageSize, rowOffset);

        // The elements are returned as the list method gave them, with no full entity loaded for
        // each one.
        List<IKeyedListElement> list;
        try {
            // OK, load the list.
            list = loadList(entityName, entityNamespace, listName, criteria,
                    endpointRef, serverQName);
        } catch (DatabaseException e) {
            // TODO better worded exceptions needed.
            logger.log(1000, "Failed to load list for entity: '"
                    + entityName + "'", e);
            // Each failure keeps its cause in the thrown exception, unlike
            // LoadPagedEntityListAction.
            throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME,
                    "FAILED_TO_LIST", e);
        } catch (UnknownEntityException e) {
            // TODO better worded exceptions needed.
            logger.log(1000, "Failed to load list for: '" + entityName
                    + "'", e);
            throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME,
                    "FAILED_TO_LIST", e);
        } catch (UnknownServerException e) {
            // TODO better worded exceptions needed.
            logger.log(1000, "Failed to load list for: '" + entityName
                    + "'", e);
            throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME,
                    "FAILED_TO_LIST", e);
        }

        outputData.setData(CoreUIDataTypes.LIST_DATA, list);
        outputData.setData(CoreUIDataTypes.LIST_CRITERIA_DATA, criteria);

        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }

    /**
     * Creates a new instance of default criteria.
     * 
     * @return the new criteria.
     */
    protected IListCriteria createDefaultCriteria() {
        final IListCriteria criteria = new ListCriteria();

        return criteria;
    }

    /**
     * Invokes the named list method on the entity server within a transaction,
     * opening a session if none is open.
     */
    @SuppressWarnings("unchecked")
    protected List<IKeyedListElement> loadList(String entityName,
            String entityNamespace, String listName, IListCriteria criteria,
            IServiceEndpointReference endpoint, QName serverQName)
            throws DatabaseException, UnknownEntityException,
            UnknownServerException, UIProcessException {
        boolean newSession = false;
        IDataAccessSession session = null;
        IDataAccessTransaction transaction = null;
        List<IKeyedListElement> list;
        try {
            // The session is closed only if this method opened it. A transaction is begun on
            // either kind of session.
            if (DataAccessContext.isSessionOpen()) {
                session = DataAccessContext.getCurrentSession();
            } else {
                session = DataAccessContext.openSession();
                newSession = true;
            }

            transaction = session.beginTransaction();

            // Changes only the local parameter, so the caller's value is left as it was.
            if (serverQName == null) {
                serverQName = new QName(entityNamespace, entityName);
            }

            final IServer<IEntityKey, IKeyedEntity<IEntityKey>> entityServer = EntityServerProxy
                    .getServer(serverQName, endpoint);

            list = (List<IKeyedListElement>) ReflectionFunctions.invokeMethod(
                    entityServer, listName, new Object[] { criteria });
        } catch (ReflectionException e) {
            // A DatabaseException raised inside the list method is rethrown unchanged. Any other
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
            // A server that cannot be found is reported as a DatabaseException, so the
            // UnknownServerException branch in execute is not reached from this method.
            throw new DatabaseException("FailedToList",
                    "Failed to invoke list method '" + listName + "' on '"
                            + entityName + "'", e);
        } finally {
            // The transaction is committed even when listing fails. The nested finally makes sure
            // an owned session is still closed if the commit itself throws.
            try {
                if (transaction != null) {
                    transaction.commit();
                }
            } finally {
                if (newSession) {
                    session.close();
                }
            }
        }

        return list;
    }

    /**
     * Sets the page size and row offset on the criteria, creating its page
     * information if needed.
     */
    private void addPageInfo(IListCriteria criteria, Integer pageSize,
            Integer rowOffset) {
        if (criteria.getPageInfo() == null) {
            final IPageInfo pageInfo = new PageInfo();
            // The row offset is ALWAYS first, as it is used to calculate the
            // row count. Set this to 0 to ensure the row count parameter is set
            // with valid values.
            pageInfo.setRowOffset(0);
            criteria.setPageInfo(pageInfo);
        }
        criteria.getPageInfo().setRowCount(pageSize);
        criteria.getPageInfo().setRowOffset(rowOffset);
    }
}
