/*
 * Removes stale documents from a Solr core after a reindex. execute reads the required core name
 * and an optional last-indexed cutoff that defaults to the current time, builds the core URL from
 * the Common.SolrUrl property, deletes every document stamped before the cutoff or lacking a
 * lastIndexed field, and commits. The client is closed on every path, and failures in the delete,
 * commit or close are raised as UIProcessException.
 */
package com.lorvemex.commonUI.index.actions;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.utilities.DateUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.apache.solr.client.solrj.SolrClient;
import org.apache.solr.client.solrj.impl.HttpSolrClient;

@Inputs( {
	@Input(name = "lorvemex.search.IndexName", type = String.class, required = true),
	@Input(name= "lorvemex.index.LastIndexed", type = Date.class)
	})
@Outcomes( {"Success", "Error", "Fail"})
public class DeleteSolrjDocumentsAction implements IUIAction
{
	private static final long serialVersionUID = 1L;

	private static Logger logger = Logger.getLogger(DeleteSolrjDocumentsAction.class.getName());
	
	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) throws UIProcessException,
			ApplicationProcessException
	{
		// With no input the cutoff is the current time, so every document stamped before this run
		// is deleted.
		Date lastIndexed = (Date)UIActionFunctions.getOptionalDataItem(inputData, "lorvemex.index.LastIndexed", DateUtils.getNow());
		String solrCoreName = (String)UIActionFunctions.getRequiredDataItem(inputData, SearchEntityListIndexAction.INDEX_NAME_DATA);
		

		String solrUrl = PropertyRegistry.getCoreConfigs().getProperty("Common.SolrUrl", "");
		// The core name is appended after a slash to the configured base URL to address one core.
		String solrUrlString = solrUrl + "/" + solrCoreName;
		logger.log(300, "solrUrlString: " + solrUrlString);	
		SolrClient solrClient = new HttpSolrClient(solrUrlString);

		try
		{
			// convert last indexed date to solr format and delete old entries
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssX");
			// Formatting in UTC makes the X pattern print a Z suffix, giving the form Solr expects
			// in date range queries.
			df.setTimeZone(TimeZone.getTimeZone("UTC"));
			// The range is open at the top, so a document stamped exactly at the cutoff is kept;
			// the second clause also removes documents that have no lastIndexed value at all.
			solrClient.deleteByQuery("(lastIndexed:[* TO " + df.format(lastIndexed) + "} OR (*:* NOT lastIndexed:*))");
			// Deletions only take effect in the index once committed.
			solrClient.commit();
		}
		catch (Exception e)
		{
			throw new UIProcessException(e, "ErrorRunningAction", "Error while deleting from index.");
		}
		finally
		{
			try
			{
				// A close failure thrown here replaces any delete error already being raised.
				solrClient.close();
			}
			catch (Exception e)
			{
				throw new UIProcessException(e, "ErrorRunningAction", "Error closing solr client.");
			}
		}
		
		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}

}
