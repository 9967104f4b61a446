/*
 * Moves one file from one directory of a file repository to another, keeping its name and the same
 * user segment. execute takes the required file name and the source and destination paths, reduces
 * the file name to its last path component, and builds both remote paths with getFilePath from
 * path, user id and that name. It gets a handler from FileRepositoryHandlerFactory, may replace
 * the handler's endpoint URL with the input servlet URL, and publishes that URL as output. The
 * handler's boolean move result becomes Success or Fail.
 */
package com.lorvemex.commonUI.file.repository;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.processConnections.IEndpointReference;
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

/**
 * An action to move a file within the file repository
 * 
 * @see FileDownloadAction
 * @see FileListAction
 * 
 */
@Inputs(
{
    @Input (name="lorvemex.commonUI.FileName", type=String.class, required=true),
    @Input (name=FileMoveAction.FILE_REPOSITORY_SOURCE_PATH_DATA_NAME, type=String.class, required=true),
    @Input (name=FileMoveAction.FILE_REPOSITORY_DESTINATION_PATH_DATA_NAME, type=String.class, required=true),
    @Input (name=FileRepositoryDataTypes.FILE_REPOSITORY_SERVLET_URL_DATA_NAME, type=String.class),
    @Input (name=FileRepositoryDataTypes.FILE_REPOSITORY_NAME_DATA_NAME, type=String.class),
    @Input (name="lorvemex.coreUI.UserId", type=String.class),
    @Input (name="lorvemex.coreUI.EndpointReference", type=IEndpointReference.class),
})
@Outputs
( 
    @Output(name=FileRepositoryDataTypes.FILE_REPOSITORY_SERVLET_URL_DATA_NAME, type=String.class)
)
@Outcomes(
{
    "Success",
    "Fail"
})
public class FileMoveAction implements IUIAction
{
    private static final long serialVersionUID = 1L;
    private static final Logger logger = Logger.getLogger(FileMoveAction.class.getName());

    // Input name for the directory the file is moved out of; FileRepositoryDataTypes declares the
    // same string.
    public static final String FILE_REPOSITORY_SOURCE_PATH_DATA_NAME = "lorvemex.fileRepository.SourcePath";
    public static final IApplicationProcessDataType FILE_REPOSITORY_SOURCE_PATH_DATA = 
        new ApplicationProcessDataType(FILE_REPOSITORY_SOURCE_PATH_DATA_NAME, String.class.getName());  
    // Input name for the directory the file is moved into; FileRepositoryDataTypes also declares
    // this string.
    public static final String FILE_REPOSITORY_DESTINATION_PATH_DATA_NAME = "lorvemex.fileRepository.DestinationPath";
    public static final IApplicationProcessDataType FILE_REPOSITORY_DESTINATION_PATH_DATA = 
        new ApplicationProcessDataType(FILE_REPOSITORY_DESTINATION_PATH_DATA_NAME, String.class.getName());    
    
	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) throws ApplicationProcessException, UIProcessException
	{
	    String fileName = (String)UIActionFunctions.getRequiredDataItem(inputData, "lorvemex.commonUI.FileName");	    
        String servletURL = (String)UIActionFunctions.getOptionalDataItem(inputData, FileDownloadAction.FILE_REPOSITORY_SERVLET_URL_DATA);
        IEndpointReference endpoint = (IEndpointReference)UIActionFunctions.getOptionalDataItem(inputData, CoreUIDataTypes.ENDPOINT_REFERENCE_DATA);
        // An empty repository name fails the factory's notEmpty check, so when the endpoint
        // matches no supported type a default HTTP handler is built.
        String repositoryName = (String)UIActionFunctions.getOptionalDataItem(inputData, FileDownloadAction.FILE_REPOSITORY_NAME_DATA, "");
        String repositorySourcePath = (String)UIActionFunctions.getRequiredDataItem(inputData, FILE_REPOSITORY_SOURCE_PATH_DATA);
        String repositoryDestinationPath = (String)UIActionFunctions.getRequiredDataItem(inputData, FILE_REPOSITORY_DESTINATION_PATH_DATA);
        // The same user id goes into both paths, so source and destination share one user segment.
        String userId = (String)UIActionFunctions.getOptionalDataItem(inputData, CoreUIDataTypes.USER_ID_DATA, "");
        // Directory parts of the input name are dropped: in/2/report.txt becomes report.txt, and
        // the file keeps that name at the destination.
        String simpleFileName = new File(fileName).getName();
        String remoteSourceFilePath = getFilePath(repositorySourcePath, userId, simpleFileName);
        String remoteDestFilePath = getFilePath(repositoryDestinationPath, userId, simpleFileName);

        IFileRepositoryHandler handler = FileRepositoryHandlerFactory.getInstance().getHandlerForRepository(endpoint, repositoryName);
        
        // A non-empty servlet URL from the input replaces the handler's endpoint URL.
        if (StringUtils.notEmpty(servletURL))
        {
            handler.setEndpointURL(servletURL);
        }
        // This output is set before the move, so it is present whatever the outcome.
        outputData.setData(FileDownloadAction.FILE_REPOSITORY_SERVLET_URL_DATA, handler.getEndpointURL());
        logger.log(300, "Moving files on " + handler.getEndpointURL() + ", from repo path " + remoteSourceFilePath + ", to repo path " + remoteDestFilePath);
        // A false result from the handler maps to Fail; this method does not catch anything the
        // handler throws.
        boolean outcome = handler.moveFile(remoteSourceFilePath, remoteDestFilePath);       
        return outcome ? CoreUIOutcomes.SUCCESS_OUTCOME : CoreUIOutcomes.FAIL_OUTCOME;
	}
    
    // Unlike FileListAction.getFilePath, this appends the file name with no trailing slash:
    // ("archive", "u1", "report.txt") gives archive/u1/report.txt, and an empty user id gives
    // archive/report.txt.
    private String getFilePath(String repositoryPath, String userId, String fileName)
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
        if (StringUtils.notEmpty(fileName))
        {
            // Taking getName again does nothing to an already simple name and still reduces a full
            // path if one is passed.
            File file = new File(fileName);
            sb.append(file.getName());
        }
        return sb.toString();
    } 
    
}
