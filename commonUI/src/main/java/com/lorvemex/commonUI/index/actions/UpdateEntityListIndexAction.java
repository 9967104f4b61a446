package com.lorvemex.commonUI.index.actions;

import com.lorvemex.core.application.process.ApplicationProcessData;
import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.KeywordAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Version;

/**
 * Update the specified search index.
 */
@Inputs({
    @Input(name="lorvemex.search.IndexDirectoryName", type=String.class, required=true),
    @Input(name="lorvemex.search.IndexName", type=String.class, required=true),
    @Input(name="lorvemex.coreUI.EntityName", type=String.class, required=true),
    @Input(name="lorvemex.coreUI.EntityNamespace", type=String.class, required=true),
    @Input(name="lorvemex.search.IndexProperties", type=String.class, required=true),
    @Input(name="lorvemex.search.CompoundIndexProperties", type=String.class),
    @Input(name="lorvemex.search.AnalyzedIndexProperties", type=String.class),
    @Input(name=UpdateEntityListIndexAction.REMOVE_DATA_NAME, type=Object.class),
    @Input(name=UpdateEntityListIndexAction.ADD_DATA_NAME, type=Object.class)
})
@Outputs({
})
@Outcomes({"Success", "Fail", "NotFound"})
public abstract class UpdateEntityListIndexAction implements IUIAction
{
	private static final long serialVersionUID = 1L;
    public static final String REMOVE_DATA_NAME = "lorvemex.search.RemoveData";
    public static final IApplicationProcessDataType REMOVE_DATA = new ApplicationProcessDataType(REMOVE_DATA_NAME, Object.class.getName());
    public static final String ADD_DATA_NAME = "lorvemex.search.AddData";
    public static final IApplicationProcessDataType ADD_DATA = new ApplicationProcessDataType(ADD_DATA_NAME, Object.class.getName());

    private static Logger logger = Logger.getLogger(UpdateEntityListIndexAction.class.getName());
    
    // directories and searchers opened by searchIndex, kept per index name
    // and closed when execute finishes
    private String indexDirectory;
	// These maps live on the instance, so one instance must not run execute concurrently;
	// execute's finally block empties them.
	private Map<String,Directory> indexDirectories=new HashMap<String,Directory>();
    private Map<String,IndexSearcher> indexSearchers=new HashMap<String,IndexSearcher>();

	@Override	
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) throws UIProcessException, ApplicationProcessException
	{
		// get the specified entities to remove and add.  They are by key, and
		// can be specified either individually or as lists
		try
		{
			// copy the list of remove keys
			Set<IEntityKey> removeSet = new HashSet<IEntityKey>();
			// Remove and add keys go into sets, so a key given twice is handled once.
			if (inputData.containsNotNullData(REMOVE_DATA))
			{
				getKeys(removeSet, inputData.getData(REMOVE_DATA), REMOVE_DATA_NAME);
			}
			
			Set<IEntityKey> addSet = new HashSet<IEntityKey>();
	
			// copy the list of add keys
			if (inputData.containsNotNullData(ADD_DATA)) 
			{
				getKeys(addSet, inputData.getData(ADD_DATA), ADD_DATA_NAME);
			}
			
			if (inputData.containsNotNullData(SearchEntityListIndexAction.INDEX_DIRECTORY_NAME_DATA))
			{
				indexDirectory=(String)(inputData.getData(SearchEntityListIndexAction.INDEX_DIRECTORY_NAME_DATA));
			}
			else
			{
				throw(new UIProcessException("MissingData", "The variable 'lorvemex.search.IndexDirectoryName' is required as an input"));
			}
						
			// get the keys that need to be removed from the index
			IApplicationProcessData removeInputData = new ApplicationProcessData();
			IApplicationProcessData removeOutputData = new ApplicationProcessData();
			
			// copy the common data
			removeInputData.addAll(inputData);
			
			// set up remove data
			boolean executeRemove = setupForRemove(removeInputData, removeSet, addSet);
			
			if(executeRemove)
			{
				IUIAction removeAction = createRemoveAction();
				
				// execute the remove action
				IApplicationProcessOutcome outcome = removeAction.execute(removeInputData, removeOutputData);
				// The remove action's Fail or NotFound outcome ends the update before anything is
				// added.
				if(!CoreUIOutcomes.SUCCESS_OUTCOME.equals(outcome))
				{
					return(outcome);
				}
			}
			
			// if removing from the index generated a list, add the elements to set of elements to remove
			if(removeOutputData.containsNotNullData(CoreUIDataTypes.LIST_DATA))
			{
				// Keys the remove action actually deleted join removeSet, so setupForAdd sees both
				// the requested and the found removals.
				removeSet.addAll((List<IEntityKey>)removeOutputData.getData(CoreUIDataTypes.LIST_DATA));
			}
			
			// get the keys that need to be added to the index
			IApplicationProcessData addInputData = new ApplicationProcessData();
			IApplicationProcessData addOutputData = new ApplicationProcessData();
			
			// copy the common data
			addInputData.addAll(inputData);
			
			// set up add data
			boolean executeAdd = setupForAdd(addInputData, removeSet, addSet);
			
			// the add action will only be executed if it was valid to do so for this index
			if(executeAdd)
			{
				// need to set add to append to index data
				addInputData.setData(CreateDatabaseListIndexAction.APPEND_TO_INDEX_DATA, true);
				
				// set up add action
				IUIAction addAction = createAddAction();
				
				// execute the add action
				IApplicationProcessOutcome outcome = addAction.execute(addInputData, addOutputData);
				if(!CoreUIOutcomes.SUCCESS_OUTCOME.equals(outcome))
				{
					return(outcome);
				}
			}
		}
		finally
		{
			// make sure all the index searchers are closed and cleared 
    		for(IndexSearcher searcher:indexSearchers.values())
    		{
    			try
    			{
    				searcher.close();
    			}
    			catch(IOException e)
    			{
    				// ignore							
    			}
    		}
    		
			indexSearchers.clear();	
			
    		for(Directory directory:indexDirectories.values())
    		{
    			try
    			{
    				directory.close();
    			}
    			catch(IOException e)
    			{
    				// ignore							
    			}
    		}
			indexDirectories.clear();	
		}
	
		return(CoreUIOutcomes.SUCCESS_OUTCOME);
	}

	// Accepts one key, one keyed entity, or a list mixing both; any other type, including a null
	// list item, raises an exception.
	private void getKeys(Set<IEntityKey> list, Object data, String name) throws ApplicationProcessException
	{
		if(data instanceof IEntityKey)
		{
			list.add((IEntityKey)data);
		}
		else if(data instanceof IKeyedEntity)
		{
			list.add(((IKeyedEntity)data).getKey());
		}
		else if(data instanceof List<?>)
		{
			for(Object item:(List<?>)data)
			{
				if(item instanceof IKeyedEntity)
				{
					list.add(((IKeyedEntity)item).getKey());
				}
				else if(item instanceof IEntityKey)
				{
					list.add((IEntityKey)item);
				}
				else
				{
					throw(new ApplicationProcessException("Illegal data type, " + name + " must be either an entity key, entity, or a list of one of those"));
				}
			}
		}
		else
		{
			throw(new ApplicationProcessException("Illegal data type, " + name + " must be either an entity key, entity, or a list of one of those"));
		}
	}
	
	protected Query createQuery(String field, String expression) throws ApplicationProcessException 
	{
    	try
    	{
			// KeywordAnalyzer keeps the whole expression as one token, so keys with spaces or
			// punctuation match exactly.
			Analyzer analyzer = new KeywordAnalyzer();
    		QueryParser queryParser = new QueryParser(Version.LUCENE_29, field, analyzer);
    		// Leading wildcards such as "*abc" are allowed, and expanded terms keep their case to
    		// match the stored keyword terms.
    		queryParser.setAllowLeadingWildcard(true);
    		queryParser.setLowercaseExpandedTerms(false);

    		Query query = queryParser.parse(expression);
    		return(query);
    	}
    	catch(ParseException ex)
    	{
    		throw(new ApplicationProcessException(ex, "Exception while creating query for field: " + field + ", expression: " + expression));
    	}
	}
	
	// Opens a read-only searcher on indexDirectory/indexName the first time an index is used and
	// reuses it for the rest of execute.
	protected List<Document> searchIndex(String indexName, Query query) throws ApplicationProcessException
	{
		// catch any exceptions and throw as application process exceptions
		try
		{
			// see if the index searcher is open
			IndexSearcher searcher = indexSearchers.get(indexName);
			
			if(searcher==null)
			{
				// indexDirectory is set in execute, so this method works only during an execute
				// call.
				Directory directory = FSDirectory.open(new File(indexDirectory + "/" + indexName));
				searcher = new IndexSearcher(directory, true);
				indexDirectories.put(indexName, directory);
				indexSearchers.put(indexName, searcher);
			}
			// At most 1000 hits are returned; any further matches are silently left out.
			TopDocs topDocs = searcher.search(query, 1000);
			List<org.apache.lucene.document.Document> docs=new ArrayList<org.apache.lucene.document.Document>();
			for (int i = 0; i < topDocs.scoreDocs.length; i++) {
				docs.add(searcher.doc(topDocs.scoreDocs[i].doc));
			}
			return(docs);
		}
		catch(IOException ex)
		{
			throw(new ApplicationProcessException(ex, "Failed to search index: " + indexName + " with query: " + query));
		}
	}

	// this method creates the remove action and may be overridden
	protected IUIAction createRemoveAction()
	{
		return(new RemoveFromEntityListIndexAction());
	}
	
	// this method creates the add action and may be overridden
	protected IUIAction createAddAction()
	{
		return(new CreateDatabaseListIndexAction());
	}
	
	// this method sets up the data for the remove step.  It must be overridden to 
	// do whatever is necessary to get the set of keys to remove from the index,
	// and returns whether the remove action should be executed
	protected abstract boolean setupForRemove(IApplicationProcessData inputData, Set<IEntityKey> removeKeys, Set<IEntityKey> addKeys) throws ApplicationProcessException;

	// this method sets up the data for the add step.  It must be overridden to 
	// do whatever is necessary to get the set of keys to add to the index,
	// and returns whether the add action should be executed
	protected abstract boolean setupForAdd(IApplicationProcessData inputData, Set<IEntityKey> removeKeys, Set<IEntityKey> addKeys) throws ApplicationProcessException;


}
