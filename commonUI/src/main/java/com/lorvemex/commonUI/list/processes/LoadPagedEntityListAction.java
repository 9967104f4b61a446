package com.lorvemex.commonUI.list.processes;

import com.lorvemex.commonUI.resources.ErrorMessages;
import com.lorvemex.core.application.process.ApplicationProcessData;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.NoSuchRecordException;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.database.list.IPagedList;
import com.lorvemex.core.database.list.PagedArrayList;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.factories.UnknownServerException;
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
 * 
 * Inputs: .. Entity Name - The name of the entity to load the list for. .. List
 * Name - The name of the list load method to invoke. (optional) .. List
 * Criteria - The criteria object for the requested list. (updated) .. Page Size
 * - The number of rows to load at a time. (optional) .. Row Offset - The offset
 * of the page to load. (optional)
 * 
 * Outputs: .. List - The list of objects loaded.. Note: This does not return the
 * key only but the whole entity! .. List Criteria - The criteria object used to
 * load the list.
 * 
 */
@Inputs({
    @Input(name = "lorvemex.coreUI.EntityName", type = String.class, required = true),
    @Input(name = "lorvemex.coreUI.EntityNamespace", type = String.class, required = true),
    @Input(name = "lorvemex.coreUI.ListName", type = String.class),
    @Input(name = "lorvemex.coreUI.ListCriteria", type = IListCriteria.class),
    @Input(name = "lorvemex.coreUI.PageSize", type = Integer.class),
    @Input(name = "lorvemex.coreUI.RowOffset", type = Integer.class) })
@Outputs({
    @Output(name = "lorvemex.coreUI.ListCriteria", type = IListCriteria.class),
    @Output(name = "lorvemex.coreUI.List", type = List.class) })
@Outcomes({ "Success" })
public class LoadPagedEntityListAction implements IUIAction {
    private static final long serialVersionUID = 1L;

    private static Logger logger = Logger
            .getLogger(LoadPagedEntityListAction.class.getName());

    private static final String DEFAULT_LIST_NAME = "listAll";
    private static final int DEFAULT_PAGE_SIZE = 10;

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

        String entityName = (String) UIActionFunctions
                .getRequiredDataItem(inputData,
                        CoreUIDataTypes.ENTITY_NAME_DATA);
        String entityNamespace = (String) UIActionFunctions
                .getRequiredDataItem(inputData,
                        CoreUIDataTypes.ENTITY_NAMESPACE_DATA);

        String listName = (String) UIActionFunctions
                .getOptionalDataItem(inputData,
                        CoreUIDataTypes.LIST_NAME_DATA, DEFAULT_LIST_NAME);

        // A criteria object supplied by the caller is updated in place and handed back as an
        // output, so the page settings written below carry over to the next call.
        IListCriteria criteria = (IListCriteria) UIActionFunctions
                .getOptionalDataItem(inputData,
                        CoreUIDataTypes.LIST_CRITERIA_DATA,
                        createDefaultCriteria());

        // Get the current page information from the criteria object (may be
        // null if not set)
        IPageInfo pageInfo = criteria.getPageInfo();

        // Attempt to find the page size. This can be in a number of places.
        // Firstly, check to see if the caller set the page size.
        // Next we go back to the criteria and see if it defines the page size.
        // Finally we use the system settings, or the default page size.
        Integer pageSize = (Integer) UIActionFunctions.getOptionalDataItem(
                inputData, CoreUIDataTypes.PAGE_SIZE_DATA);
        // The page size comes first from the request, then from the criteria's existing page info,
        // then from the system settings, and last from the default of 10.
        if (pageSize == null && pageInfo != null) {
            pageSize = pageInfo.getRowCount();
        }
        // A size of zero counts the same as no size, so a row count of zero left in the criteria
        // never asks the server for an empty page.
        if (pageSize == null || pageSize == 0) {
            // Attempt to read the page size from the system settings
            GetPageSizeAction pageSizeAction = new GetPageSizeAction();
            IApplicationProcessData actionOutputs = new ApplicationProcessData();
            pageSizeAction.execute(inputData, actionOutputs);
            pageSize = actionOutputs.getIntegerData(
                    "lorvemex.coreUI.PageSize", DEFAULT_PAGE_SIZE);
        }

        // See if the row offset is set in the request. If it is, then we re-set
        // the offset (presumably this process is being called out of sequence).
        // If it is not in the request, then we grab it from the crietria object
        // as it is probably nexted in multiple transitions.
        int criteriaRowOffset = (pageInfo == null) ? 0 : pageInfo
                .getRowOffset();

        // An offset in the request overrides the one kept in the criteria. When neither is set,
        // the offset is zero.
        Integer rowOffset = (Integer) UIActionFunctions.getOptionalDataItem(
                inputData, CoreUIDataTypes.ROW_OFFSET_DATA, criteriaRowOffset);
        // A negative offset is clamped to zero. No upper bound is applied here, so an offset past
        // the end goes through as it is.
        if (rowOffset < 0) {
            rowOffset = 0;
        }

        // Add the page size and row offset to the criteria (we do this as it is
        // now outside the call to loadEntityList and will automatically be
        // nexted)..
        addPageInfo(criteria, pageSize, rowOffset);

        // OK, load the list.
        IPagedList<IKeyedEntity<?>> list;
        try {
            // The names are resolved only when the list is loaded, so a bad entity name or list
            // method name shows up as one of the exceptions below.
            list = loadEntityList(entityName, entityNamespace, listName,
                    criteria);
        } catch (NoSuchRecordException e) {
            // TODO better worded exceptions needed.
            logger.log(1000, "Failed to load list for '" + entityName
                    + "'", e);
            // All three failures end in the same localized message. The cause is logged but is not
            // attached to the thrown exception.
            throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME,
                    "FAILED_TO_LIST");
        } catch (DatabaseException e) {
            // TODO better worded exceptions needed.
            logger.log(1000, "Failed to load list for '" + entityName
                    + "'", e);
            throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME,
                    "FAILED_TO_LIST");
        } catch (UnknownServerException e) {
            // TODO better worded exceptions needed.
            logger.log(1000, "Failed to load list for '" + entityName
                    + "'", e);
            throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME,
                    "FAILED_TO_LIST");
        }

        // Set data on output that has been set on session (inputs)
        outputData.setData(CoreUIDataTypes.LIST_DATA, list);
        // The same criteria object, with its updated page info, is returned so the next page can
        // be loaded from it.
        outputData.setData(CoreUIDataTypes.LIST_CRITERIA_DATA, criteria);

        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }

    /**
     * Creates a new instance of default criteria.
     * 
     * @return the new criteria.
     */
    protected IListCriteria createDefaultCriteria() {
        IListCriteria criteria = new ListCriteria();

        return criteria;
    }

    /**
     * Sets the page size and row offset on the criteria, creating its page
     * information if needed.
     */
    private void addPageInfo(IListCriteria criteria, Integer pageSize,
            Integer rowOffset) {
        // The page info is created only when it is missing, so an existing page info is reused and
        // its other settings are kept.
        if (criteria.getPageInfo() == null) {
            IPageInfo pageInfo = new PageInfo();
            // The row offset is ALWAYS first, as it is used to calculate the
            // row count. Set this to 0 to ensure the row count parameter is set
            // with valid values.
            pageInfo.setRowOffset(0);
            criteria.setPageInfo(pageInfo);
        }
        // The row count is set before the row offset, in keeping with the rule above that the
        // offset is used to work out the row count.
        criteria.getPageInfo().setRowCount(pageSize);
        criteria.getPageInfo().setRowOffset(rowOffset);
    }

    /**
     * Invokes the list method on the entity server and loads the full entity
     * for each listed key.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    protected IPagedList<IKeyedEntity<?>> loadEntityList(String entityName,
            String entityNamespace, String listMethod, IListCriteria criteria)
            throws DatabaseException, UnknownServerException,
            NoSuchRecordException, UIProcessException {
        // The session is closed only if this method opened it, so a session already open for the
        // thread stays open for its owner.
        boolean newSession = false;
        IDataAccessSession session = null;
        try {
            if (DataAccessContext.isSessionOpen()) {
                session = DataAccessContext.getCurrentSession();
            } else {
                session = DataAccessContext.openSession();
                newSession = true;
            }

            final IServer server = EntityServerProxy
                    .getServer(new QName(entityNamespace, entityName));

            // The list method is looked up by name with reflection and passed only the criteria,
            // so it has to take a single criteria argument and return a list of keyed elements.
            List<IKeyedListElement<?>> databaseList = (List<IKeyedListElement<?>>) ReflectionFunctions
                    .invokeMethod(server, listMethod,
                            new Object[] { criteria });

            // The result holds whole entities, not the list elements. Each element leads to a
            // separate load call on the server.
            IPagedList<IKeyedEntity<?>> list = new PagedArrayList<IKeyedEntity<?>>(
                    new String[0]);

            for (IKeyedListElement<?> listElement : databaseList) {
                final IEntityKey key = (IEntityKey) listElement.getKey();
                // Every listed key is loaded again with a read lock. One page of N rows therefore
                // makes N + 1 calls to the server.
                final IKeyedEntity<?> entity = (IKeyedEntity<?>) server.load(
                        key, LockType.READ_LOCK);
                massageEntity(entity);
                list.add(entity);
            }

            // Paging figures are copied only when the server returned a paged list. Otherwise the
            // result keeps the defaults of PagedArrayList.
            if (databaseList instanceof IPagedList) {
                list.setCurrentRowOffset(((IPagedList<?>) databaseList)
                        .getCurrentRowOffset());
                list.setRowsPerPage(((IPagedList<?>) databaseList)
                        .getRowsPerPage());
                list.setTotalRows(((IPagedList<?>) databaseList).getTotalRows());
            }

            return list;
        } catch (ReflectionException e) {
            // Errors here all DatabaseExceptions
            throw new DatabaseException("FailedToList",
                    "Failed to invoke list method '" + listMethod + "' on '"
                            + entityName + "'", e.getCause());
        } finally {
            if (newSession && session != null) {
                session.close();
            }
        }
    }

    /**
     * Use this method to make any alterations to the loaded entity before it is
     * added to the list
     * 
     * @param entity
     * @throws DatabaseException
     */
    @SuppressWarnings("rawtypes")
    protected void massageEntity(IKeyedEntity entity)
            throws DatabaseException {

    }
}
