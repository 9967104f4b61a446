/*
 * Lists the contents of a file repository for a UI process, either as plain File objects or as
 * file-info records with thumbnails ready to embed as image sources. execute reads all of its
 * settings from the input data and gets a handler from FileRepositoryHandlerFactory, which chooses
 * by endpoint type or else by repository name. It can override the handler's endpoint URL and
 * publishes that URL as output before listing. The remote directory comes from getFilePath, which
 * joins the repository path and the user id. The thumbnail flag decides which output is written,
 * and a null or empty listing returns NoData instead of Success.
 */
package com.lorvemex.commonUI.file.repository;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.image.ImageHelperBase;
import com.lorvemex.core.processConnections.IEndpointReference;
import com.lorvemex.core.utilities.Base64;
import com.lorvemex.core.utilities.EncodeUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * An action to interact with the file repository
 * 
 * @see FileDownloadAction
 * 
 */
@Inputs(
{
    @Input (name=FileRepositoryDataTypes.FILE_REPOSITORY_NAME_DATA_NAME, type=String.class),
    @Input (name=FileRepositoryDataTypes.FILE_REPOSITORY_PATH_DATA_NAME, type=String.class),
    @Input (name=FileListAction.RECURSE_DATA_NAME, type=Boolean.class),
    @Input (name=FileListAction.FILES_ONLY_DATA_NAME, type=Boolean.class),
    @Input (name="lorvemex.coreUI.EndpointReference", type=IEndpointReference.class),
    @Input (name="lorvemex.coreUI.UserId", type=String.class),
    @Input (name=FileRepositoryDataTypes.FILE_REPOSITORY_SERVLET_URL_DATA_NAME, type=String.class),
    @Input (name=FileListAction.INCLUDE_THUMBNAILS_DATA_NAME, type=Boolean.class)
})
@Outputs({
    @Output(name="lorvemex.commonUI.Files", type=File[].class),
    @Output(name=FileRepositoryDataTypes.FILE_REPOSITORY_SERVLET_URL_DATA_NAME, type=String.class),
    @Output(name=FileListAction.REPOSITORY_FILE_INFO_DATA_NAME, type=List.class)
})
@Outcomes(
{
    "Success",
    "NoData",
    "Fail"
})
public class FileListAction implements IUIAction
{
    private static final long serialVersionUID = 1L;
    private static final Logger logger = Logger.getLogger(FileListAction.class.getName());
	
    // Input name for the recurse flag passed to the handler's listFiles; it is read with a default
    // of false and has no effect when thumbnails are requested.
    public static final String RECURSE_DATA_NAME = "lorvemex.fileRepository.Recurse";
	public static final IApplicationProcessDataType RECURSE_DATA = 
            new ApplicationProcessDataType(RECURSE_DATA_NAME, Boolean.class.getName());	
	
    // Input name for the files-only flag passed to listFiles; like recurse, it is used only in the
    // non-thumbnail branch.
    public static final String FILES_ONLY_DATA_NAME = "lorvemex.fileRepository.FilesOnly";
	public static final IApplicationProcessDataType FILES_ONLY_DATA = 
            new ApplicationProcessDataType(FILES_ONLY_DATA_NAME, Boolean.class.getName());
	
    // Selects the thumbnail branch of execute: when true the result goes to
    // REPOSITORY_FILE_INFO_DATA instead of the File array output.
    public static final String INCLUDE_THUMBNAILS_DATA_NAME = "lorvemex.fileRepository.IncludeThumbnails";
	public static final IApplicationProcessDataType INCLUDE_THUMBNAILS_DATA = 
            new ApplicationProcessDataType(INCLUDE_THUMBNAILS_DATA_NAME, Boolean.class.getName());	
    
    // Output name for the list of RepositoryFileInfo records, each with its filename set and any
    // thumbnail rewritten as an HTML data string.
    public static final String REPOSITORY_FILE_INFO_DATA_NAME = "lorvemex.fileRepository.Info";
	public static final IApplicationProcessDataType REPOSITORY_FILE_INFO_DATA = 
            new ApplicationProcessDataType(REPOSITORY_FILE_INFO_DATA_NAME, List.class.getName());	
    
	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) throws ApplicationProcessException, UIProcessException
	{		
        // Every input here is optional; a null endpoint fails all of the factory's type checks and
        // the handler is then chosen by repository name.
        IEndpointReference endpoint = (IEndpointReference)UIActionFunctions.getOptionalDataItem(inputData, CoreUIDataTypes.ENDPOINT_REFERENCE_DATA);     
        String servletURL = (String)UIActionFunctions.getOptionalDataItem(inputData, FileDownloadAction.FILE_REPOSITORY_SERVLET_URL_DATA);
        String fileRepositoryName = (String)UIActionFunctions.getOptionalDataItem(inputData, FileRepositoryDataTypes.FILE_REPOSITORY_NAME_DATA_NAME);
        // Path and user id default to empty strings so getFilePath leaves them out of the remote
        // path.
        String fileRepositoryPath = (String)UIActionFunctions.getOptionalDataItem(inputData, FileDownloadAction.FILE_REPOSITORY_PATH_DATA, "");
        String userId = (String)UIActionFunctions.getOptionalDataItem(inputData, CoreUIDataTypes.USER_ID_DATA, "");
        // Each flag is read with a FALSE default before it is unboxed to boolean.
        boolean filesOnly = (Boolean)UIActionFunctions.getOptionalDataItem(inputData, FILES_ONLY_DATA, Boolean.FALSE);
        boolean recurse = (Boolean)UIActionFunctions.getOptionalDataItem(inputData, RECURSE_DATA, Boolean.FALSE);        
        boolean includeThumbnails = (Boolean)UIActionFunctions.getOptionalDataItem(inputData, INCLUDE_THUMBNAILS_DATA, Boolean.FALSE);

        FileRepositoryHandlerFactory factory = FileRepositoryHandlerFactory.getInstance();
        
        IFileRepositoryHandler handler = factory.getHandlerForRepository(endpoint, fileRepositoryName);   
        // A non-empty servlet URL from the input replaces the handler's own endpoint URL;
        // otherwise the handler keeps the URL it was built with.
        if (StringUtils.notEmpty(servletURL))
        {
            handler.setEndpointURL(servletURL);
        }
        
        // The effective URL is written before listing, so later steps get it even when the outcome
        // is NoData.
        outputData.setData(FileDownloadAction.FILE_REPOSITORY_SERVLET_URL_DATA, handler.getEndpointURL());        
        logger.log(300, "Listing files from " + handler.getEndpointURL() + ", repo path " + fileRepositoryPath);
        if (includeThumbnails)
        {
            // Only the combined path is passed in this branch; filesOnly and recurse are not used.
            List<RepositoryFileInfo> repositoryFileInfoList = handler.listFilesAndThumbnails(getFilePath(fileRepositoryPath, userId));
            // This early return still sets the info output, which may be null, and does no
            // thumbnail processing.
            if (null == repositoryFileInfoList || repositoryFileInfoList.isEmpty())
            {
                outputData.setData(REPOSITORY_FILE_INFO_DATA, repositoryFileInfoList);	
                return CoreUIOutcomes.NO_DATA_OUTCOME;
            }
                    
            for (RepositoryFileInfo repositoryFileInfo:repositoryFileInfoList)
            {
                String thumbnail = repositoryFileInfo.getThumbnail();
                File file = repositoryFileInfo.getFile();
                // The filename is the File's last path component, so an entry listed as
                // docs/u1/a.png gets a.png.
                repositoryFileInfo.setFilename(file.getName());
                // Entries without a thumbnail keep their thumbnail value unchanged and get no
                // decoded bytes.
                if (StringUtils.notEmpty(thumbnail))
                {
                    // On success an entry holds both forms: the thumbnail becomes an HTML
                    // image-source data string whose MIME type is derived from the file, and the
                    // raw bytes are stored separately.
                    try
                    {
                        // decode thumbnail
                        byte[] thumbnailData = Base64.decode(thumbnail);
                        // generate data: HTML string
                        repositoryFileInfo.setThumbnail(EncodeUtils.imgSrcDataHTML(ImageHelperBase.deriveImageMimeType(file), thumbnailData));
                        // save decoded bytes
                        repositoryFileInfo.setDecodedThumbnail(thumbnailData);
                    }
                    catch (IOException e)
                    {
                        // A decode failure stops the whole listing instead of skipping one entry,
                        // and the undecoded string goes into the message.
                        throw new UIProcessException(e, "Failed to decode (base64) string " + thumbnail);
                    }                
                }
            }        
            outputData.setData(REPOSITORY_FILE_INFO_DATA, repositoryFileInfoList);	
        }
        else
        {
            List<File> files = handler.listFiles(getFilePath(fileRepositoryPath, userId), filesOnly, recurse);
            if (null == files || files.isEmpty())
            {
                // Unlike the thumbnail branch, this branch writes no file output for an empty
                // listing.
                return CoreUIOutcomes.NO_DATA_OUTCOME;
            }
            // The list is copied into an array to match the declared File[] output type.
            outputData.setData(CommonUIDataTypes.FILES_DATA, files.toArray(new File[files.size()])); 
        }
		return CoreUIOutcomes.SUCCESS_OUTCOME;		
	}
    
    // Builds a directory path with a slash after each non-empty part: ("docs", "u1") gives
    // "docs/u1/", ("", "u1") gives "u1/", and two empty parts give the empty string.
    protected static String getFilePath(String repositoryPath, String userId)
    {
        StringBuilder sb = new StringBuilder();
        if (StringUtils.notEmpty(repositoryPath))
        {
            sb.append(repositoryPath).append("/");
        }
        if (StringUtils.notEmpty(userId))
        {
            sb.append(userId).append("/");
        }
        return sb.toString();
    } 
}
