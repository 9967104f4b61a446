/*
 * Reports whether a Lucene index exists at the index directory and name given in the process
 * input, answering Success if it does and Fail if not. execute first reads both required inputs
 * into fields, then opens the directory through the inherited getDirectory, asks Lucene whether an
 * index is present, and closes the directory on every path. Errors while opening or reading the
 * directory become Fail rather than exceptions; only a failure to close the directory is raised.
 */
package com.lorvemex.commonUI.index.actions;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.io.IOException;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.store.Directory;

@Inputs( {@Input(name = "lorvemex.search.IndexDirectoryName", type = String.class, required = true),
		@Input(name = "lorvemex.search.IndexName", type = String.class, required = true) })
@Outputs( {})
@Outcomes( {"Success", "Fail"})
public class CheckEntityListIndexExistAction extends SearchEntityListIndexAction
{
	private static final long serialVersionUID = 1L;

	// Set from the required input on each execute, then passed with indexName to getDirectory to
	// locate the index.
	private String indexDirectory = null;

	private String indexName = null;

	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
			throws UIProcessException, ApplicationProcessException
	{
		// Runs before anything is opened; a missing input throws UIProcessException here, so no
		// directory is ever left open by that case.
		populateValuesFromInputData(inputData);

		// Declared outside the try so the finally block can close whatever getDirectory returned,
		// and skip the close when it failed before assigning.
		Directory directory = null;
		try
		{
			directory = getDirectory(indexDirectory, indexName);
			// Uses the Lucene check for an existing index without opening a reader on it.
			if (IndexReader.indexExists(directory))
			{
				return CoreUIOutcomes.SUCCESS_OUTCOME;
			}
			else
			{
				return CoreUIOutcomes.FAIL_OUTCOME;
			}

		}
		catch (IllegalStateException e)
		{
			// Directory not usable therefore index cannot be checked
			return CoreUIOutcomes.FAIL_OUTCOME;
		}
		catch (IOException e)
		{
			// Directory cannot be read therefore index cannot be checked
			return CoreUIOutcomes.FAIL_OUTCOME;
		}
		finally
		{
			// An IOException on close is thrown from finally, which replaces any Success or Fail
			// outcome already being returned.
			try
			{
				if (directory != null)
				{
					directory.close();
				}
			}
			catch (IOException e)
			{
				throw new UIProcessException(e, "ErrorRunningAction", "Error checking if index exist.");
			}
		}
	}

	@Override
	protected void populateValuesFromInputData(IApplicationProcessData inputData) throws UIProcessException,
			ApplicationProcessException
	{
		// The directory name is checked before the index name, so when both are missing the error
		// names only the directory input.
		if (inputData.containsNotNullData(SearchEntityListIndexAction.INDEX_DIRECTORY_NAME_DATA))
		{
			indexDirectory = (String)inputData.getData(SearchEntityListIndexAction.INDEX_DIRECTORY_NAME_DATA);
		}
		else
		{
			throw new UIProcessException("MissingData",
					"The variable 'lorvemex.search.IndexDirectoryName' is required as an input");
		}

		if (inputData.containsNotNullData(SearchEntityListIndexAction.INDEX_NAME_DATA))
		{
			indexName = (String)inputData.getData(SearchEntityListIndexAction.INDEX_NAME_DATA);
		}
		else
		{
			throw new UIProcessException("MissingData",
					"The variable 'lorvemex.search.IndexName' is required as an input");
		}

	}
}
