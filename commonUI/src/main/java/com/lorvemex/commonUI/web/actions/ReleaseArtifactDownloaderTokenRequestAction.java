/*
 * Asks the supplied downloader for an access token at the token endpoint and writes the resulting
 * user principal under TOKEN_USER_PRINCIPAL_DATA. Both inputs are checked up front, the downloader
 * first, and the missing one is reported as MissingData. The output key is the same string
 * GenerateDownloadLinkAction reads as its access token, so this action's result can feed that one.
 * A token failure with the error code "ErrorProcessingData" becomes the NotFound outcome, and any
 * other failure is rethrown.
 */
package com.lorvemex.commonUI.web.actions;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.processConnections.IEndpointReference;
import com.lorvemex.core.releaseArtifactDownloader.IReleaseArtifactDownloader;
import com.lorvemex.core.signOn.IUserPrincipal;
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
 * Requests an access token from the release artifact downloader's token endpoint.
 * 
 */

@Inputs(
{
	// This key names a token endpoint and differs from the download endpoint key that
	// GenerateDownloadLinkAction reads, so the two references are supplied separately.
	@Input(name = ReleaseArtifactDownloaderTokenRequestAction.RELEASE_ARTIFACTS_DOWNLOAD_ENDPOINT_REFERENCE, type = IEndpointReference.class, required = true),
    @Input(name = ReleaseArtifactDownloaderTokenRequestAction.RELEASE_ARTIFACT_DOWNLOADER, type = IReleaseArtifactDownloader.class, required = true)
})
@Outputs(
    {
		// Set only on success; on NotFound this output is left unset.
		@Output(name = ReleaseArtifactDownloaderTokenRequestAction.TOKEN_USER_PRINCIPAL, type = IUserPrincipal.class)        		
    })
@Outcomes(
{
    "Success",
    "NotFound"
})
public class ReleaseArtifactDownloaderTokenRequestAction 
    implements IUIAction
{
	public static final String RELEASE_ARTIFACT_DOWNLOADER = "lorvemex.commonUI.ReleaseArtifactDownloader";
    public static final String RELEASE_ARTIFACTS_DOWNLOAD_ENDPOINT_REFERENCE = "lorvemex.coreUI.ReleaseArtifactTokenEndpointReference";     
    public static final String TOKEN_USER_PRINCIPAL = "lorvemex.commonUI.AccessToken";
    public static final IApplicationProcessDataType TOKEN_USER_PRINCIPAL_DATA = new ApplicationProcessDataType(
        TOKEN_USER_PRINCIPAL,
        IUserPrincipal.class.getName());

    private static final long serialVersionUID = 1L;
    private static Logger logger = Logger.getLogger(ReleaseArtifactDownloaderTokenRequestAction.class.getName());
    
    /* (non-Javadoc)
     * @see com.lorvemex.coreUI.actions.IUIAction#execute(com.lorvemex.core.application.process.IApplicationProcessData, com.lorvemex.core.application.process.IApplicationProcessData)
     */
    @Override
    public IApplicationProcessOutcome execute(
        IApplicationProcessData inputData,
        IApplicationProcessData outputData)
        throws UIProcessException, ApplicationProcessException
    {   
    	// The downloader is checked before the endpoint, so when both are missing the error names
    	// the downloader.
    	IReleaseArtifactDownloader releaseArtifactDownloader = null;
        if(inputData.containsNotNullData(RELEASE_ARTIFACT_DOWNLOADER))
        {
        	releaseArtifactDownloader = (IReleaseArtifactDownloader)inputData.getData(RELEASE_ARTIFACT_DOWNLOADER);
        }
        else
        {
        	throw new UIProcessException("MissingData", "The variable " + RELEASE_ARTIFACT_DOWNLOADER + " is required as an input");
        }
    	IEndpointReference tokenEndpointReference = null;
        if(inputData.containsNotNullData(RELEASE_ARTIFACTS_DOWNLOAD_ENDPOINT_REFERENCE))
        {
        	tokenEndpointReference = (IEndpointReference)inputData.getData(RELEASE_ARTIFACTS_DOWNLOAD_ENDPOINT_REFERENCE);
        }
        else
        {
        	throw new UIProcessException("MissingData", "The variable " + RELEASE_ARTIFACTS_DOWNLOAD_ENDPOINT_REFERENCE + " is required as an input");
        }
        try
        {
        	// Passes the endpoint reference and null as the second argument; the principal
        	// returned is stored without any check.
        	IUserPrincipal userPrinciple = releaseArtifactDownloader.requestAccessToken(tokenEndpointReference, null);
        	outputData.setData(TOKEN_USER_PRINCIPAL_DATA, userPrinciple);
        } 
        catch (ApplicationProcessException e)
        {
			// The constant is written first in equals, so a null error code simply fails the match
			// and the exception is rethrown. For example, an exception with code
			// "ErrorProcessingData" yields NotFound, while one with any other code propagates
			// unchanged.
			if("ErrorProcessingData".equals(e.getErrorCode()))
			{
				return CoreUIOutcomes.NOT_FOUND_OUTCOME;
			}
			else
			{
				throw e;
			}
		}

        // Reached only when requestAccessToken returned normally and the output has been set.
        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }   
}
