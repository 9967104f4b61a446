/*
 * Builds or extends a Lucene index from a database list of one entity type. execute copies the
 * process inputs into fields, then createIndex obtains an indexer, resolves the entity to its base
 * entity name if it has one, sets columns, compound and analysed properties and list metadata, and
 * runs either a full create or an append with the list criteria. A FileNotFoundException, thrown
 * directly or as the immediate cause of another exception, gives the NotFound outcome; any other
 * failure is logged and rethrown. Subclasses can change setup through customiseIndexer and
 * getIndexer and read or replace the criteria through the accessors. The fields carry state from
 * populateValuesFromInputData to createIndex, so that call must come first.
 */
package com.lorvemex.commonUI.index.actions;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.factories.EntityFactory;
import com.lorvemex.core.index.DatabaseListIndexer;
import com.lorvemex.core.index.IDatabaseListIndexer;
import com.lorvemex.core.listFilters.IListFilter;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.IListMetaData;
import com.lorvemex.core.servers.IServer;
import com.lorvemex.core.servers.ListCriteria;
import com.lorvemex.core.utilities.ClassFactory;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.io.FileNotFoundException;

import javax.xml.namespace.QName;

@Inputs( {
		@Input(name = "lorvemex.search.IndexDirectoryName", type = String.class, required = true),
		@Input(name = "lorvemex.search.IndexName", type = String.class, required = true),
		@Input(name = "lorvemex.coreUI.EntityName", type = String.class, required = true),
		@Input(name = "lorvemex.coreUI.EntityNamespace", type = String.class, required = true),
		@Input(name = "lorvemex.coreUI.ListName", type = String.class),
		@Input(name = "lorvemex.search.IndexProperties", type = String.class),
		@Input(name = "lorvemex.search.CompoundIndexProperties", type = String.class),
		@Input(name = "lorvemex.search.AnalyzedIndexProperties", type = String.class),
		@Input(name = CreateDatabaseListIndexAction.APPEND_TO_INDEX_DATA_NAME, type = Boolean.class),
		@Input(name = "lorvemex.coreUI.ListCriteria", type = IListCriteria.class),
		@Input(name = CreateDatabaseListIndexAction.INDEXER_CLASSNAME_DATA_NAME, type = String.class)})
@Outputs( {})
@Outcomes( {"Success", "NotFound"})
public class CreateDatabaseListIndexAction implements IUIAction
{
	private static final long serialVersionUID = 1L;

	// Used when no list name is supplied; it is the name passed to server.getListMetaData.
	private static final String DEFAULT_LIST_NAME = "listAll";

	public static final String APPEND_TO_INDEX_DATA_NAME = "lorvemex.search.AppendToIndex";
	// Typed key for the optional flag; when true, createIndex calls indexer.appendToIndex instead
	// of indexer.createIndex.
	public static final IApplicationProcessDataType APPEND_TO_INDEX_DATA = new ApplicationProcessDataType(
			APPEND_TO_INDEX_DATA_NAME, Boolean.class.getName());

	public static final String INDEXER_CLASSNAME_DATA_NAME = "lorvemex.search.IndexerClassname";
	// Typed key for an optional indexer class name; getIndexer builds that class with a
	// constructor taking a data access session and two strings.
	public static final IApplicationProcessDataType INDEXER_CLASSNAME_DATA = new ApplicationProcessDataType(
			INDEXER_CLASSNAME_DATA_NAME, String.class.getName());

	private static final Logger logger = Logger.getLogger(CreateDatabaseListIndexAction.class.getName());

	protected String indexDirectory = null;

	protected String indexName = null;

	protected String entityName = null;

	protected String entityNamespace = null;

	protected String listName = null;

	// Comma separated property names split with no trimming, so "name,code" gives "name" and
	// "code" but "name, code" keeps the space in " code".
	protected String indexProperties = null;

	protected String compoundIndexProperties = null;

	protected String analyzedIndexProperties = null;

	// Not null after populateValuesFromInputData, which substitutes an empty ListCriteria when
	// none is supplied.
	protected IListCriteria listCriteria = null;

	protected boolean appendToIndex = false;
	
	protected String indexerClassname = null;

	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
			throws UIProcessException, ApplicationProcessException
	{
		populateValuesFromInputData(inputData);
		try
		{
			createIndex();
		}
		catch (FileNotFoundException ex)
		{
			logger.log(1000, "Index not found.", ex);
			return CoreUIOutcomes.NOT_FOUND_OUTCOME;
		}
		catch (Exception ex)
		{
			// Only the immediate cause is checked; a FileNotFoundException nested two levels down
			// falls through to the error branch.
			if (ex.getCause() instanceof FileNotFoundException)
			{
				logger.log(1000, "Index not found.", ex);
				return CoreUIOutcomes.NOT_FOUND_OUTCOME;
			}
			else
			{
				// The original exception is kept as the cause of the UIProcessException as well as
				// being logged.
				String errorMessage = "Failed to create lucene index for " + indexName;
				logger.log(1000, errorMessage, ex);
				throw new UIProcessException(ex, "ErrorRunningAction", errorMessage);
			}
		}
		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}

	protected void populateValuesFromInputData(IApplicationProcessData inputData) throws UIProcessException,
			ApplicationProcessException
	{
		// The four required inputs are checked in this order and the first one missing stops the
		// method with a MissingData error.
		if (inputData.containsNotNullData("lorvemex.search.IndexDirectoryName"))
		{
			indexDirectory = (String)inputData.getData("lorvemex.search.IndexDirectoryName");
		}
		else
		{
			throw new UIProcessException("MissingData",
					"The variable 'lorvemex.search.IndexDirectoryName' is required as an input");
		}

		if (inputData.containsNotNullData("lorvemex.search.IndexName"))
		{
			indexName = (String)inputData.getData("lorvemex.search.IndexName");
		}
		else
		{
			throw new UIProcessException("MissingData",
					"The variable 'lorvemex.search.IndexName' is required as an input");
		}

		if (inputData.containsNotNullData("lorvemex.coreUI.EntityName"))
		{
			entityName = (String)inputData.getData("lorvemex.coreUI.EntityName");
		}
		else
		{
			throw new UIProcessException("MissingData",
					"The variable 'lorvemex.coreUI.EntityName' is required as an input");
		}

		if (inputData.containsNotNullData("lorvemex.coreUI.EntityNamespace"))
		{
			entityNamespace = (String)inputData.getData("lorvemex.coreUI.EntityNamespace");
		}
		else
		{
			throw new UIProcessException("MissingData",
					"The variable 'lorvemex.coreUI.EntityNamespace' is required as an input");
		}

		if (inputData.containsNotNullData("lorvemex.coreUI.ListName"))
		{
			listName = (String)inputData.getData("lorvemex.coreUI.ListName");
		}

		if (inputData.containsNotNullData("lorvemex.search.IndexProperties"))
		{
			indexProperties = (String)inputData.getData("lorvemex.search.IndexProperties");
		}

		if (inputData.containsNotNullData("lorvemex.search.CompoundIndexProperties"))
		{
			compoundIndexProperties = (String)inputData
					.getData("lorvemex.search.CompoundIndexProperties");
		}

		if (inputData.containsNotNullData("lorvemex.search.AnalyzedIndexProperties"))
		{
			analyzedIndexProperties = (String)inputData
					.getData("lorvemex.search.AnalyzedIndexProperties");
		}

		if (inputData.containsNotNullData(APPEND_TO_INDEX_DATA))
		{
			// Cast and unboxed into the primitive field, which otherwise keeps its false default.
			appendToIndex = (Boolean)inputData.getData(APPEND_TO_INDEX_DATA);
		}

		if (inputData.containsNotNullData("lorvemex.coreUI.ListCriteria"))
		{
			listCriteria = (IListCriteria)inputData.getData("lorvemex.coreUI.ListCriteria");
		}
		
		if (inputData.containsNotNullData(INDEXER_CLASSNAME_DATA))
		{
			indexerClassname = (String)inputData.getData(INDEXER_CLASSNAME_DATA);
		}

		// Defaults are applied only after every input is read, so a supplied value always wins
		// over the default.
		if (listCriteria == null)
		{
			listCriteria = new ListCriteria();
		}

		if (listName == null)
		{
			listName = DEFAULT_LIST_NAME;
		}
	}

	protected void createIndex() throws Exception
	{
		// The indexer is created before the entity name is resolved, with the current data access
		// session and the directory and index names.
		IDatabaseListIndexer indexer = getIndexer(DataAccessContext.getCurrentSession(), indexDirectory, indexName);
		QName entityQName = new QName(entityNamespace, entityName);

		// When the entity has a base entity, the base name replaces it for both the indexer and
		// the server lookup below.
		QName baseEntityQname = EntityFactory.getInstance().getBaseEntityName(entityQName);
		if (baseEntityQname != null)
		{
			entityQName = baseEntityQname;
		}
		indexer.setEntityQName(entityQName);

		if (indexProperties != null)
		{
			indexer.setDataColumns(indexProperties.split(","));
		}
		
		// Runs after the data columns are set but before compound and analysed properties and list
		// metadata, so an override sees the columns but not those later settings.
		customiseIndexer(indexer);

		if (compoundIndexProperties != null)
		{
			indexer.setCompoundIndexProperties(compoundIndexProperties.split(","));
		}

		if (analyzedIndexProperties != null)
		{
			indexer.setAnalyzedIndexProperties(analyzedIndexProperties.split(","));
		}

		// The server is looked up with the resolved name, so a derived entity uses its base
		// entity's list metadata.
		IServer<?, ?> server = EntityServerProxy.getServer(entityQName);
		IListMetaData listMetaData = server.getListMetaData(listName);
		indexer.setListMetaData(listMetaData);

		// The filter listing is only built when debug logging is on, saving the string work
		// otherwise.
		if (logger.isDebugEnabled())
		{
			StringBuilder msg = new StringBuilder();
			if (appendToIndex)
			{
				msg.append("Appending to index with filters:");
			}
			else
			{
				msg.append("Creating index with filters:");
			}

			for (IListFilter filter : listCriteria.getFilters())
			{
				msg.append("\n\t" + filter.toString());
			}

			logger.log(300, msg.toString());
		}

		if (appendToIndex)
		{
			indexer.appendToIndex(listCriteria);
		}
		else
		{
			indexer.createIndex(listCriteria);
		}
	}

	// Empty hook; subclasses override it to adjust the indexer before the remaining settings are
	// applied.
	protected void customiseIndexer(IDatabaseListIndexer indexer)
	{

	}

	// The default branch fetches the current session itself instead of using the parameter; a
	// custom class gets the parameter. Any failure creating the custom class is wrapped as a
	// ConfigurationError DatabaseException naming the class.
	protected IDatabaseListIndexer getIndexer(IDataAccessSession currentSession, String indexDirectory, String indexName) throws DatabaseException
	{
		if (indexerClassname == null)
		{
			return new DatabaseListIndexer(DataAccessContext.getCurrentSession(), indexDirectory, indexName);
		}
		else
		{
			try
			{
				return (IDatabaseListIndexer) ClassFactory.createInstance(indexerClassname, 
						new Class[] { IDataAccessSession.class, String.class, String.class }, new Object[] { currentSession, indexDirectory, indexName });
			}
			catch (Exception e)
			{
				throw new DatabaseException("ConfigurationError", "Unable to create database list indexer with classname '" + indexerClassname + "'", e);
			}
		}
	}

	// Accessors let subclasses read or replace the criteria after populateValuesFromInputData and
	// before createIndex uses them.
	protected IListCriteria getListCriteria()
	{
		return listCriteria;
	}

	protected void setListCriteria(IListCriteria listCriteria)
	{
		this.listCriteria = listCriteria;
	}
}
