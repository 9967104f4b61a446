/*
 * Builds a download URL for a release artifact and stores it as the string output under URL_DATA.
 * The action takes all of its inputs from the process data. The downloader is expected under the
 * key that ReleaseArtifactDownloaderSelectAction writes, and the optional access token under the
 * key that ReleaseArtifactDownloaderTokenRequestAction writes, so those actions normally run
 * first. When a file path is given, only that path is resolved. Otherwise the artifact is located
 * by client name, device type, operating system and release version.
 */
package com.lorvemex.commonUI.web.actions;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.processConnections.IEndpointReference;
import com.lorvemex.core.releaseArtifactDownloader.IReleaseArtifactDownloader;
import com.lorvemex.core.releaseArtifactDownloader.ReleaseArtifactDeviceType;
import com.lorvemex.core.releaseArtifactDownloader.ReleaseArtifactOSType;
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
 * Generate download url.
 *
 */

@Inputs(
{
    // Only the downloader is flagged required here, but execute enforces device type and client
    // name itself whenever no file path is supplied.
    @Input(name = GenerateDownloadLinkAction.RESOURCE_NAME, type = String.class),
    @Input(name = GenerateDownloadLinkAction.CLIENT_NAME, type = String.class),
    @Input(name = GenerateDownloadLinkAction.RELEASE_VERSION_KEY, type = String.class),
    @Input(name = GenerateDownloadLinkAction.ACCESS_TOKEN, type = IUserPrincipal.class),
    @Input(name = GenerateDownloadLinkAction.OS_TYPE, type = String.class),
    @Input(name = GenerateDownloadLinkAction.DEVICE_TYPE, type = String.class),
    @Input(name = GenerateDownloadLinkAction.FILE_PATH, type = String.class),
    @Input(name = GenerateDownloadLinkAction.RELEASE_ARTIFACT_DOWNLOAD_ENDPOINT_REFERENCE, type = IEndpointReference.class),
    @Input(name = GenerateDownloadLinkAction.RELEASE_ARTIFACT_DOWNLOADER, type = IReleaseArtifactDownloader.class, required = true)
})
@Outputs(
{
    // Holds whatever string the downloader returned; the action does not check or rewrite it.
    @Output(name = GenerateDownloadLinkAction.URL_DATA_NAME, type = String.class)
})
@Outcomes(
{
    "Success"
})
public class GenerateDownloadLinkAction  
    implements IUIAction
{
    public static final String URL_DATA_NAME = "lorvemex.commonUI.URL";
    // Typed descriptor that execute passes to setData, pairing the output name with String.
    public static final IApplicationProcessDataType URL_DATA = new ApplicationProcessDataType(
        URL_DATA_NAME,
        String.class.getName());

    // These keys are matched exactly as written, so a caller must use the same strings, prefixes
    // included, when filling the input data.
    public static final String RESOURCE_NAME = "lorvemex.commonUI.ResourceName";
    public static final String CLIENT_NAME = "com.lorvemex.commonUI.ClientName";
    public static final String RELEASE_VERSION_KEY = "lorvemex.maintenance.ReleaseVersionKey";
    // Same string as ReleaseArtifactDownloaderTokenRequestAction.TOKEN_USER_PRINCIPAL, which lets
    // that action's output feed this input directly.
    public static final String ACCESS_TOKEN = "lorvemex.commonUI.AccessToken";
    public static final String OS_TYPE = "lorvemex.coreUI.ClientOperatingSystemType";
    public static final String DEVICE_TYPE = "lorvemex.mfc.DeviceType";
    // Same string as ReleaseArtifactDownloaderSelectAction.RELEASE_ARTIFACT_DOWNLOADER_NAME, the
    // key the selected downloader is written under.
    public static final String RELEASE_ARTIFACT_DOWNLOADER = "lorvemex.commonUI.ReleaseArtifactDownloader";
    public static final String RELEASE_ARTIFACT_DOWNLOAD_ENDPOINT_REFERENCE = "lorvemex.coreUI.ReleaseArtifactDownloadEndpointReference";
    public static final String FILE_PATH = "com.lorvemex.commonUI.FilePath";

    private static final long serialVersionUID = 1L;

    private static Logger logger = Logger.getLogger(GenerateDownloadLinkAction.class.getName());
    
    /* (non-Javadoc)
     * @see com.lorvemex.coreUI.actions.IUIAction#execute(com.lorvemex.core.application.process.IApplicationProcessData, com.lorvemex.core.application.process.IApplicationProcessData)
     */
    @Override
    public IApplicationProcessOutcome execute(
        IApplicationProcessData inputData,
        IApplicationProcessData outputData)
        throws UIProcessException, ApplicationProcessException
    {
        // The token is optional; when it is absent, null is handed to the downloader in either
        // branch.
        IUserPrincipal accessToken = null;
        if(inputData.containsNotNullData(ACCESS_TOKEN))
        {
            accessToken = (IUserPrincipal)inputData.getData(ACCESS_TOKEN);
        }
        
        IReleaseArtifactDownloader releaseArtifactDownloader = null; 
        if(inputData.containsNotNullData(RELEASE_ARTIFACT_DOWNLOADER))
        {
        	releaseArtifactDownloader = (IReleaseArtifactDownloader)inputData.getData(RELEASE_ARTIFACT_DOWNLOADER);
        }

        //Check to see if there is a Release Artifact Downloader EPR
        IEndpointReference releaseArtifactDownloaderEndpointReference = null;
        // The endpoint reference is optional and is passed through as null when absent.
        if(inputData.containsNotNullData(RELEASE_ARTIFACT_DOWNLOAD_ENDPOINT_REFERENCE))
        {
        	releaseArtifactDownloaderEndpointReference = (IEndpointReference)inputData.getData(RELEASE_ARTIFACT_DOWNLOAD_ENDPOINT_REFERENCE);
        }

        String resourceName = null;
        if(inputData.containsNotNullData(RESOURCE_NAME))
        {
        	resourceName = (String)inputData.getData(RESOURCE_NAME);
        }
        
        String downloadLink = null;
        // Choosing the branch: with FILE_PATH set, for example to "builds/app.zip", the call
        // receives the endpoint, that path and the token, and gets null for client, device, OS and
        // version, so none of the checks below apply.
        if(inputData.containsNotNullData(FILE_PATH))
        {
        	String filePath = (String)inputData.getData(FILE_PATH);
        	// if there is a filePath , will only try to get the link of the file instead
    		downloadLink = releaseArtifactDownloader.getArtifactDownloadUrl(
        		releaseArtifactDownloaderEndpointReference, 
        		filePath, 
        		null, 
        		null, 
        		null, 
        		accessToken, 
        		null);
        }
        else
        {
        	// Device type is checked before client name, so when both are missing the error names
        	// DEVICE_TYPE.
        	ReleaseArtifactDeviceType deviceType = null;
        	if(inputData.containsNotNullData(DEVICE_TYPE))
	        {
        		// The raw string is converted through ReleaseArtifactDeviceType.getType before it
        		// reaches the downloader.
        		deviceType = ReleaseArtifactDeviceType.getType((String)inputData.getData(DEVICE_TYPE));
	        }
	        else
	        {
	            throw new UIProcessException("MissingData", "The variable " + DEVICE_TYPE + " is required as an input");
	        }
	        
	        String clientName = null;
        	if(inputData.containsNotNullData(CLIENT_NAME))
	        {
        		clientName = (String)inputData.getData(CLIENT_NAME);
	        }
	        else
	        {
	            throw new UIProcessException("MissingData", "The variable " + CLIENT_NAME + " is required as an input");
	        }
	        
        	// The OS type is optional and stays null when absent, unlike device type and client
        	// name.
        	ReleaseArtifactOSType osType = null;
	        if(inputData.containsNotNullData(OS_TYPE))
	        {
	            osType = ReleaseArtifactOSType.getType((String)inputData.getData(OS_TYPE));
	        }
	        
	        // The version is optional; null is passed when none is supplied.
	        String releaseVersion = null; 
        	if(inputData.containsNotNullData(RELEASE_VERSION_KEY))
	        {
	        	releaseVersion = (String)inputData.getData(RELEASE_VERSION_KEY);
	        }
	        
	        // The argument positions match the file-path call, with the path slot set to null so
	        // the downloader looks up by client, device, OS and version instead.
	        downloadLink = releaseArtifactDownloader.getArtifactDownloadUrl(
            		releaseArtifactDownloaderEndpointReference, 
            		null, 
            		clientName, 
            		deviceType, 
            		osType, 
            		accessToken, 
            		releaseVersion);
        }

        outputData.setData(
            URL_DATA,
            downloadLink);

        // Success is the only outcome returned; every failure leaves the method as an exception.
        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }
}
