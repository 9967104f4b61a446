/*
 * Turns a downloader type name into a new IReleaseArtifactDownloader instance and writes it to the
 * output under RELEASE_ARTIFACT_DOWNLOADER_DATA. A missing type name raises MissingData. A name
 * that is unknown, or that maps to an unsupported type, raises ErrorRunningAction. The output key
 * is the same string that GenerateDownloadLinkAction and
 * ReleaseArtifactDownloaderTokenRequestAction read their downloader from, so this action feeds
 * both.
 */
package com.lorvemex.commonUI.web.actions;

import com.lorvemex.commonUI.web.releaseArtifactDownloader.SharePointReleaseArtifactDownloader;
import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.releaseArtifactDownloader.IReleaseArtifactDownloader;
import com.lorvemex.core.releaseArtifactDownloader.ReleaseArtifactDownloaderType;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

/**
 * An action that will get the IReleaseArtifactDownloader of the type specified.    
 */
@Inputs(
{
   @Input(name = ReleaseArtifactDownloaderSelectAction.RELEASE_ARTIFACT_DOWNLOADER_TYPE, type = String.class, required = true)
})
@Outputs(
{
	// This name equals the RELEASE_ARTIFACT_DOWNLOADER constant in the other two actions; changing
	// it here breaks that hand-off.
	@Output(name = ReleaseArtifactDownloaderSelectAction.RELEASE_ARTIFACT_DOWNLOADER_NAME, type = IReleaseArtifactDownloader.class)
})
@Outcomes(
{
    "Success"
})
public class ReleaseArtifactDownloaderSelectAction 
    implements IUIAction   
{
	public static final String RELEASE_ARTIFACT_DOWNLOADER_TYPE = "lorvemex.commonUI.ReleaseArtifactDownloaderType";
	public static final String RELEASE_ARTIFACT_DOWNLOADER_NAME = "lorvemex.commonUI.ReleaseArtifactDownloader";
	
	// Typed descriptor that execute passes to setData, pairing the output name with the downloader
	// interface.
	public static final IApplicationProcessDataType RELEASE_ARTIFACT_DOWNLOADER_DATA = new ApplicationProcessDataType(
			RELEASE_ARTIFACT_DOWNLOADER_NAME,
		    IReleaseArtifactDownloader.class.getName());
	private static final long serialVersionUID = 1L;

	private static Logger logger = Logger.getLogger(ReleaseArtifactDownloaderSelectAction.class.getName());
	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData,
			IApplicationProcessData outputData) 
			throws UIProcessException,
			ApplicationProcessException 
	{
		String releaseArtifactDownloaderType = null;
        if(inputData.containsNotNullData(RELEASE_ARTIFACT_DOWNLOADER_TYPE))
        {
        	releaseArtifactDownloaderType = (String)inputData.getData(RELEASE_ARTIFACT_DOWNLOADER_TYPE);
        }
        else
        {
            // Checked before any type lookup, so an absent value never reaches
            // ReleaseArtifactDownloaderType.getType.
            throw new UIProcessException("MissingData", "The variable " + RELEASE_ARTIFACT_DOWNLOADER_TYPE + " is required as an input");
        }
        
        IReleaseArtifactDownloader releaseArtifactDownloader = null;
        
        try
		{
        	// Errors from this lookup that arrive as IllegalStateException are caught below and
        	// reported as "type not found".
        	ReleaseArtifactDownloaderType type = ReleaseArtifactDownloaderType.getType(releaseArtifactDownloaderType);
		    switch(type)
		    {
		    	case SHAREPOINT:
		    	{
		    		// A fresh downloader is built on every call; nothing is cached or shared
		    		// between executions.
		    		releaseArtifactDownloader = new SharePointReleaseArtifactDownloader();
		    		break;
		    	}
		    	// Any enum constant without its own case ends here, which is why the message says
		    	// the downloader was not found rather than the type.
		    	default:
		    	{
		    		throw new UIProcessException("ErrorRunningAction", "Release Artifact Downloader for " + releaseArtifactDownloaderType + " not found.");
		    	}
		    }
        }
		catch (IllegalStateException ex)
		{
			// Both failure paths use the same error code and differ only in their message wording.
			throw new UIProcessException("ErrorRunningAction", "Release Artifact Downloader type " + releaseArtifactDownloaderType + " not found.");
		}
		
		// Reached only after a downloader has been assigned, since every other path above throws.
		outputData.setData(
	        RELEASE_ARTIFACT_DOWNLOADER_DATA,
	        releaseArtifactDownloader);

	    return CoreUIOutcomes.SUCCESS_OUTCOME;

	}

}
