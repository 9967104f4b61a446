/*
 * Deletes from a Lucene index the documents that the inherited search step finds. The search runs
 * first into a private data container. The index directory and index name inputs then locate the
 * index, which is opened for writing, and each hit is deleted by its Lucene document id. The keys
 * of the deleted hits become the list output, so a caller such as an index update can learn which
 * entities were affected. A missing index file yields the NotFound outcome, while other failures
 * are wrapped in ApplicationProcessException.
 */
package com.lorvemex.commonUI.index.actions;

import com.lorvemex.core.application.process.ApplicationProcessData;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.store.Directory;

/**
 * Remove documents from the specified search index.
 */
@Inputs({
       @Input(name="lorvemex.search.IndexDirectoryName", type=String.class, required=true),
       @Input(name="lorvemex.search.IndexName", type=String.class, required=true),
       @Input(name="lorvemex.coreUI.EntityName", type=String.class, required=true),
       @Input(name="lorvemex.coreUI.EntityNamespace", type=String.class, required=true),
       @Input(name="lorvemex.coreUI.ListCriteria", type=IListCriteria.class)  
})
@Outputs({
    @Output(name="lorvemex.coreUI.List", type=List.class)
})
@Outcomes({"Success", "Fail", "NotFound"})
public class RemoveFromEntityListIndexAction extends SearchEntityListIndexAction
{
	private static final long serialVersionUID = 1L;
    private static Logger logger = Logger.getLogger(RemoveFromEntityListIndexAction.class.getName());

	@Override	
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) throws UIProcessException, ApplicationProcessException
	{
		// do the search part
		IApplicationProcessData searchOutputs = new ApplicationProcessData();
		// Search results go into a separate container, so the raw hit elements never reach
		// outputData; only their keys are published later.
		IApplicationProcessOutcome outcome = super.execute(inputData, searchOutputs);
		// Any non-success outcome from the search, such as NotFound or Fail, is passed straight
		// back and nothing is deleted.
		if(outcome!=CoreUIOutcomes.SUCCESS_OUTCOME)
		{
			return outcome;
		}
		
		// get the index name and root index directory
		String indexDirectory=null;
		// The required input is checked here as well, so an absent or null value fails with
		// MissingData before the index is touched.
		if (inputData.containsNotNullData(INDEX_DIRECTORY_NAME_DATA)) 
		{
			indexDirectory=(String)(inputData.getData(INDEX_DIRECTORY_NAME_DATA));
		}
		else
		{
			throw(new UIProcessException("MissingData", "The variable 'lorvemex.search.IndexDirectoryName' is required as an input"));
		}
				
		String indexName=null;
		if (inputData.containsNotNullData(INDEX_NAME_DATA)) 
		{
			indexName=(String)(inputData.getData(INDEX_NAME_DATA));
		}
		else
		{
			throw(new UIProcessException("MissingData", "The variable 'lorvemex.search.IndexName' is required as an input"));
		}
		try
		{
			// get the returned hits
			List<IKeyedListElement<IEntityKey>> list = (List<IKeyedListElement<IEntityKey>>)searchOutputs.getData(CoreUIDataTypes.LIST_DATA);
	
			// open the index and delete the documents that were found
			Directory directory = getDirectory(indexDirectory, indexName);
			// Passing false opens a writable reader, which Lucene requires before deleteDocument
			// can be called.
			IndexReader index = IndexReader.open(directory, false);
			List<IEntityKey> affectedSet = new ArrayList<IEntityKey>();
			try
			{
				for(IKeyedListElement<IEntityKey> elem:list)
				{
					affectedSet.add(elem.getKey());
					// The document id is taken from the hit's data map and must be an Integer, or
					// the cast fails and the error is wrapped below.
					Integer documentId = (Integer)(elem.getData().get("luceneDocumentId"));
					logger.log(300, "Removing entity with key: " + elem.getKey() + " (document id: " + documentId + ") from index: " + indexName);
					index.deleteDocument(documentId);
				}
			}
			finally
			{
				// The reader is closed on every path, including when a delete throws.
				index.close();
			}
			// An empty hit list still succeeds and yields an empty key list; a null list fails in
			// the loop and is wrapped as a general error.
			outputData.setData(CoreUIDataTypes.LIST_DATA, affectedSet);
		}
		catch (FileNotFoundException e) 
		{
			// A FileNotFoundException, for example when no index exists yet at that path, is
			// reported as NotFound rather than as an error.
			return(CoreUIOutcomes.NOT_FOUND_OUTCOME);
		}
		catch (Exception e) 
		{
	        throw(new ApplicationProcessException(e, "GeneralError", "Exception while attempting to remove from index"));
		}
		return(CoreUIOutcomes.SUCCESS_OUTCOME);
	}
}
