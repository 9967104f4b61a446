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
import com.lorvemex.core.database.NoSuchRecordException;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.database.list.IPagedList;
import com.lorvemex.core.database.list.PagedArrayList;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.IServer;
import com.lorvemex.core.servers.ListCriteria;
import com.lorvemex.core.servers.LockType;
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

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

/**
 * This action loads a list of key entity objects based on the input parameters provided.
 * 
 * Note that by default the output list is not paged (see IPagedList). For this behaviour
 * set the USE_PAGED_LIST_DATA input to true.
 * 
 */
@Inputs( { @Input(name = "lorvemex.coreUI.EntityName", type = String.class, required = true), 
           @Input(name = "lorvemex.coreUI.EntityNamespace", type = String.class, required = true),
           @Input(name = "lorvemex.coreUI.ListName", type = String.class),
           @Input(name = "lorvemex.coreUI.ListCriteria", type = IListCriteria.class),
           @Input(name = "lorvemex.coreUI.UseEntityCache", type = Boolean.class),
           @Input(name = LoadEntityListAction.USE_PAGED_LIST_DATA_NAME, type = Boolean.class)})
@Outputs( { @Output(name = "lorvemex.coreUI.ListCriteria", type = IListCriteria.class),
	        @Output(name = "lorvemex.coreUI.List", type = List.class)})
@Outcomes( "Success" )
public class LoadEntityListAction implements IUIAction  {

	/**
	 * Serializable version id
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The logger for this class
	 */
	private static Logger logger = Logger.getLogger(LoadEntityListAction.class.getName());
	
	/**
	 * The name of the default list method to load with
	 */
	private static final String DEFAULT_LIST_NAME = "listAll";

    /**
     * The data name for whether or not to use a paged list.
     */
    public static final String USE_PAGED_LIST_DATA_NAME = "lorvemex.coreUI.UsePagedList";

    /**
     * The data type for whether or not to use a paged list.
     */
    public static final IApplicationProcessDataType USE_PAGED_LIST_DATA =
            new ApplicationProcessDataType(USE_PAGED_LIST_DATA_NAME, Boolean.class.getName());

    /**
	 * @see com.lorvemex.core.application.process.IApplicationProcess#execute(com.lorvemex.core.application.process.IApplicationProcessData, com.lorvemex.core.application.process.IApplicationProcessData)
	 */
	@Override
	public IApplicationProcessOutcome execute (IApplicationProcessData inputData, IApplicationProcessData outputData ) throws UIProcessException, ApplicationProcessException {
		if ( inputData == null || outputData == null ) throw new NullPointerException("Input and output data cannot be null.");

		String entityName = (String) UIActionFunctions.getRequiredDataItem(inputData, CoreUIDataTypes.ENTITY_NAME_DATA);
		String entityNamespace = (String) UIActionFunctions.getRequiredDataItem(inputData, CoreUIDataTypes.ENTITY_NAMESPACE_DATA);
		String listName = (String) UIActionFunctions.getOptionalDataItem(inputData, CoreUIDataTypes.LIST_NAME_DATA, DEFAULT_LIST_NAME);

		// A default criteria object is built on every call, even when the caller supplies one,
		// because the argument is evaluated before the lookup.
		IListCriteria criteria = (IListCriteria) UIActionFunctions.getOptionalDataItem(inputData, CoreUIDataTypes.LIST_CRITERIA_DATA, createDefaultCriteria());


        // The entity cache is on by default and paging is off by default. The values are unboxed
        // into primitives.
        boolean useEntityCache = (Boolean) UIActionFunctions.getOptionalDataItem(inputData, CoreUIDataTypes.USE_ENTITY_CACHE_DATA, true);
        boolean usePagedList = (Boolean) UIActionFunctions.getOptionalDataItem(inputData, USE_PAGED_LIST_DATA, false);

		List<IKeyedEntity> list;
		try {
			// All three checked failures are logged and turned into the same FAILED_TO_LIST error,
			// so the caller sees only that code and the cause appears only in the log.
			list = loadEntityList(entityName, entityNamespace, listName, useEntityCache, criteria, usePagedList);
		} catch (NoSuchRecordException e) {
			logger.log(1000, "Failed to load list for '" + entityName + "'", e );
			throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME, "FAILED_TO_LIST");
		} catch (DatabaseException e) {
			logger.log(1000, "Failed to load list for '" + entityName + "'", e );
			throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME, "FAILED_TO_LIST");
		} catch (UnknownServerException e) {
			logger.log(1000, "Failed to load list for '" + entityName + "'", e );
			throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME, "FAILED_TO_LIST");
		}
		// The criteria are written back as an output so later steps can reuse the same criteria,
		// for example to fetch another page.
		outputData.setData(CoreUIDataTypes.LIST_DATA, list);

		outputData.setData(CoreUIDataTypes.LIST_CRITERIA_DATA, criteria);
		
		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}

	/**
	 * Creates the default criteria to load records with
	 * @return the default criteria
	 */
	protected IListCriteria createDefaultCriteria() {
		IListCriteria criteria = new ListCriteria();
		
		return criteria;
	}

	/**
	 * Loads an entity list.
	 * @param entityName the name of the entity
	 * @param entityNamespace the namespace of the entity
	 * @param listMethod the name of the list method to invoke
	 * @param criteria the criteria to inovke the list with
	 * @return the list of key entities (empty list is returned if no records were found)
	 * @throws DatabaseException
	 * @throws UnknownServerException
	 * @throws NoSuchRecordException
	 * @throws UIProcessException
	 * @deprecated
	 * @see #loadEntityList(String, String, String, boolean, IListCriteria)
	 */
	@Deprecated
	protected final List<IKeyedEntity> loadEntityList(String entityName, String entityNamespace, String listMethod, IListCriteria criteria ) throws DatabaseException, UnknownServerException, NoSuchRecordException, UIProcessException  {
		List<IKeyedEntity> retVal = new ArrayList<IKeyedEntity>();

		try {
			// This deprecated overload always reads through the entity cache and never returns a
			// paged list.
			retVal = loadEntityList(entityName, entityNamespace, listMethod, true, criteria);
		} catch (NoSuchRecordException e) {
			logger.log(1000, "Failed to load list for '" + entityName + "'", e );
			throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME, "FAILED_TO_LIST");
		} catch (DatabaseException e) {
			logger.log(1000, "Failed to load list for '" + entityName + "'", e );
			throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME, "FAILED_TO_LIST");
		} catch (UnknownServerException e) {
			logger.log(1000, "Failed to load list for '" + entityName + "'", e );
			throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME, "FAILED_TO_LIST");
		}

		return retVal;
	}

	/**
	 * Loads an entity list.
	 * @param entityName the name of the entity
	 * @param entityNamespace the namespace of the entity
	 * @param listMethod the name of the list method to invoke
	 * @param criteria the criteria to inovke the list with
     * @param useEntityCache whether or not to use the entity cache when loading individual entities.
	 * @return the list of key entities (empty list is returned if no records were found)
	 * @throws DatabaseException
	 * @throws UnknownServerException
	 * @throws NoSuchRecordException
	 * @throws UIProcessException
     * @see #loadEntityList(String, String, String, boolean, IListCriteria, boolean)
	 */
	protected List<IKeyedEntity> loadEntityList(String entityName, String entityNamespace, String listMethod, boolean useEntityCache, IListCriteria criteria ) throws DatabaseException, UnknownServerException, NoSuchRecordException, UIProcessException  {
        // This overload always returns a non-paged list.
        return loadEntityList(entityName, entityNamespace, listMethod, useEntityCache, criteria, false);
    }


    /**
     * Loads an entity list.
     * @param entityName the name of the entity
     * @param entityNamespace the namespace of the entity
     * @param listMethod the name of the list method to invoke
     * @param criteria the criteria to inovke the list with
     * @param useEntityCache whether or not to use the entity cache when loading individual entities.
     * @param usePagedList whether or not to return a IPagedList<IKeyedEntity>
     * @return the list of key entities (empty list is returned if no records were found)
     * @throws DatabaseException
     * @throws UnknownServerException
     * @throws NoSuchRecordException
     * @throws UIProcessException
     */
    protected List<IKeyedEntity> loadEntityList(String entityName, String entityNamespace, String listMethod, boolean useEntityCache, IListCriteria criteria, boolean usePagedList ) throws DatabaseException, UnknownServerException, NoSuchRecordException, UIProcessException  {
		List<IKeyedEntity> result = new ArrayList<IKeyedEntity>();
		IDataAccessSession session = null;
		boolean newSession = false;
		try { 
			// A session is opened here only when none is open. The flag ensures that only a
			// session opened here is closed in the finally block, and a caller's session is left
			// open.
			if ( !DataAccessContext.isSessionOpen() ) {
				session = DataAccessContext.openSession();
				newSession = true;
			} else {
				session = DataAccessContext.getCurrentSession();
			}
			
			// The server is looked up by namespace and entity name as a qualified name.
			IServer server = EntityServerProxy.getServer(new QName(entityNamespace, entityName));
			
			// use reflection to invoke the list method on the server
			List<IKeyedListElement> databaseList = (List<IKeyedListElement>) ReflectionFunctions.invokeMethod(server, listMethod, new Object[] {criteria});
			// Each element is loaded again by its key, so one server load is made per row. For
			// example, 20 rows cost 20 loads.
			for (IKeyedListElement listElement : databaseList ) {
				IEntityKey key =(IEntityKey) listElement.getKey();
				// The lock type is READ_LOCK when the cache is used and READ_LOCK_NO_CACHE
				// otherwise.
				IKeyedEntity entity = server.load(key, useEntityCache ? LockType.READ_LOCK : LockType.READ_LOCK_NO_CACHE);
				
				// The hook runs before the entity is added, so subclasses can adjust each entity
				// before it appears in the output.
				massageEntity(entity, listElement);
				
				result.add(entity);
			}
			// Paging details are copied only when paging was requested and the server actually
			// returned a paged list. Otherwise a plain list is returned even if paging was asked
			// for.
			if ( usePagedList && databaseList instanceof IPagedList ) {
				IPagedList<IKeyedListElement> pagedDatabaseList = (IPagedList<IKeyedListElement>) databaseList; 
				PagedArrayList<IKeyedEntity> pagedArrayList = new PagedArrayList<IKeyedEntity>(null);
				pagedArrayList.addAll(result);
				// The total row count, page size and row offset come from the database list. The
				// entity list itself holds only the rows of the current page.
				pagedArrayList.setTotalRows(pagedDatabaseList.getTotalRows());
				pagedArrayList.setRowsPerPage(pagedDatabaseList.getRowsPerPage());
				pagedArrayList.setCurrentRowOffset(pagedDatabaseList.getCurrentRowOffset());
				
				result = pagedArrayList;
			}
		} catch (ReflectionException e) {
			// Reflection failures are reported as a DatabaseException, with the underlying cause
			// kept, so callers handle them like other database errors.
			throw new DatabaseException("FailedToList", "Failed to invoke list method '" + listMethod + "' on '" + entityName + "'", e.getCause());
		} finally {
			if ( newSession && session != null ) {
				session.close();
			}
		}
		
		return result;
	}
	
	/**
	 * Called for each entity loaded if the output is a list. Entity are loaded based on the keys of the elements 
	 * in the list, so are "fresh" objects. This default implementation does nothing but is provided for subclasses
	 * to override. 
	 * @param entity
	 * @throws DatabaseException
	 * @deprecated Use the massageEntity(IKeyedEntity, IKeyedListElement) method instead. It provides access to the list element if required.
	 */
	@Deprecated
	protected void massageEntity(IKeyedEntity entity) throws DatabaseException {
		
	}
    /**
     * Called for each entity loaded if the output is a list. Entity are loaded based on the keys of the elements
     * in the list, so are "fresh" objects. This default implementation does nothing but calls the deprecated 
     * massageEntity(IKeyedEntity) method and is provided for subclasses
     * to override. 
     * @param entity
     * @param listElement the list element the entity was loaded from
     * @throws DatabaseException
     */
    protected void massageEntity(IKeyedEntity entity, IKeyedListElement<?> listElement) throws DatabaseException {
        // The default implementation forwards to the deprecated hook, so subclasses that override
        // only the old signature are still called.
        massageEntity(entity);
    }
}
