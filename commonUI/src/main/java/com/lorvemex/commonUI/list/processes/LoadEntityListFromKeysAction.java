package com.lorvemex.commonUI.list.processes;

import com.lorvemex.commonUI.resources.ErrorMessages;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.NoSuchRecordException;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.IServer;
import com.lorvemex.core.servers.ListCriteria;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.utilities.Logger;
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
import java.util.Collection;
import java.util.List;

import javax.xml.namespace.QName;

/**
 * This action loads a list of key entity objects from a collection of entity keys or keyed list elements.
 */
@Inputs( { @Input(name = "lorvemex.coreUI.Collection", type = Collection.class), 
           @Input(name = "lorvemex.coreUI.EntityName", type = String.class, required = true), 
           @Input(name = "lorvemex.coreUI.EntityNamespace", type = String.class, required = true),
           @Input(name = "lorvemex.commonUI.IgnoreSurrogateKey", type = Boolean.class) })
@Outputs( { @Output(name = "lorvemex.coreUI.List", type = List.class) })
@Outcomes( "Success" )
public class LoadEntityListFromKeysAction implements IUIAction  {

	/**
	 * Serializable version id
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The logger for this class
	 */
	private static Logger logger = Logger.getLogger(LoadEntityListFromKeysAction.class.getName());
	

	
	/**
	 * @see com.lorvemex.core.application.process.IApplicationProcess#execute(com.lorvemex.core.application.process.IApplicationProcessData, com.lorvemex.core.application.process.IApplicationProcessData)
	 */
	@Override
	public IApplicationProcessOutcome execute (IApplicationProcessData inputData, IApplicationProcessData outputData ) throws UIProcessException, ApplicationProcessException {
		if ( inputData == null || outputData == null ) throw new NullPointerException("Input and output data cannot be null.");

		String entityName = (String) UIActionFunctions.getRequiredDataItem(inputData, CoreUIDataTypes.ENTITY_NAME_DATA);
		String entityNamespace = (String) UIActionFunctions.getRequiredDataItem(inputData, CoreUIDataTypes.ENTITY_NAMESPACE_DATA);
		// This input is optional and defaults to false, so surrogate ids are kept unless it is
		// set.
		boolean ignoreSurrogateKey = (Boolean) UIActionFunctions.getOptionalDataItem(inputData, "lorvemex.commonUI.IgnoreSurrogateKey", Boolean.FALSE);

		Collection<?> list = null;
		
		// LIST_DATA takes precedence. The Collection input is required only when LIST_DATA is
		// absent or null.
		if ( inputData.containsData( CoreUIDataTypes.LIST_DATA ) ) list = (Collection<?>) inputData.getData(CoreUIDataTypes.LIST_DATA);
		if ( list == null ) list = (Collection<?>) UIActionFunctions.getRequiredDataItem(inputData, "lorvemex.coreUI.Collection");
	
		List<IKeyedEntity<?>> entityList = null;
		try {
			// All three checked failures are logged and turned into the same FAILED_TO_LIST error.
			entityList = loadEntityList(entityName, entityNamespace, list, ignoreSurrogateKey);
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
		outputData.setData(CoreUIDataTypes.LIST_DATA, entityList);
		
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
	 * @param list the list of entity keys
	 * @return the list of key entities (empty list is returned if no records were found)
	 * @throws DatabaseException
	 * @throws UnknownServerException
	 * @throws NoSuchRecordException
	 * @throws UIProcessException
	 */
	protected List<IKeyedEntity<?>> loadEntityList(String entityName, String entityNamespace, Collection<?> list) throws DatabaseException, UnknownServerException, NoSuchRecordException, UIProcessException  {
		// This overload keeps surrogate ids.
		return loadEntityList(entityName, entityNamespace, list, false);
	}
	/**
	 * Loads an entity list.
	 * @param entityName the name of the entity
	 * @param entityNamespace the namespace of the entity
	 * @param list the list of entity keys or list elements
	 * @param ignoreSurrogateKey whether to clear the surrogate id of each key before loading
	 * @return the list of key entities (empty list is returned if no records were found)
	 * @throws DatabaseException
	 * @throws UnknownServerException
	 * @throws NoSuchRecordException
	 * @throws UIProcessException
	 */
	protected List<IKeyedEntity<?>> loadEntityList(String entityName, String entityNamespace, Collection<?> list, boolean ignoreSurrogateKey) throws DatabaseException, UnknownServerException, NoSuchRecordException, UIProcessException  {
		List<IKeyedEntity<?>> retVal = new ArrayList<IKeyedEntity<?>>();
		IDataAccessSession session = null;
		boolean newSession = false;
		try { 
			// A session is opened only when none is open, and only a session opened here is closed
			// in the finally block.
			if ( !DataAccessContext.isSessionOpen() ) {
				session = DataAccessContext.openSession();
				newSession = true;
			} else {
				session = DataAccessContext.getCurrentSession();
			}
			
			IServer<?, ?> server = EntityServerProxy.getServer(new QName(entityNamespace, entityName));

			IEntityKey key;
			for ( Object element  : list ) {
				// Elements may be entity keys or keyed list elements. Anything else is logged and
				// skipped, so the output can be shorter than the input; for example, three inputs
				// with one unsupported element give two entities.
				if (element instanceof IEntityKey) {
					key = (IEntityKey) element;
				} else if (element instanceof IKeyedListElement) {
					key = (IEntityKey) ((IKeyedListElement) element).getKey();
				} else {
					logger.log(800, "Did not include unsupported object: " + element);
					continue;
				}
				if (ignoreSurrogateKey) {
					// The id is set to null on the key object itself before loading, so the load
					// has to resolve the record from the key's other fields.
					key.setId(null);
				}
				// Loads here always use READ_LOCK; this action has no option to bypass the cache.
				IKeyedEntity<?> entity = server.load(key, LockType.READ_LOCK);
				// Output order follows the iteration order of the input collection.
				retVal.add(entity);
			}
		} finally {
			if ( newSession ) {
				session.close();
			}
		}
		
		return retVal;
	}
}
