/*
 * Tells a file-repository process whether a file is present remotely, choosing between the Success
 * and NotFound outcomes and writing no output data. execute reads the file name and repository
 * path as required inputs, and the user id, servlet URL and repository name as optional ones
 * defaulting to empty strings. It builds a slash-joined remote path with getFilePath, gets the
 * handler for the named repository from FileRepositoryHandlerFactory, optionally repoints that
 * handler's endpoint, and lets checkFileExists decide the outcome.
 */
package com.lorvemex.commonUI.actions;

import com.lorvemex.commonUI.file.repository.FileDownloadAction;
import com.lorvemex.commonUI.file.repository.FileRepositoryHandlerFactory;
import com.lorvemex.commonUI.file.repository.IFileRepositoryHandler;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;

/**
 * Checks whether a file exists on a remote server by genrating the remote file path from the base file path.
 * 
 *
 */
@Inputs({
                 @Input(name= "lorvemex.commonUI.FileName",type = String.class,required=true),
                 @Input(name = "lorvemex.fileRepository.ServletUrl", type = String.class),
                 @Input(name = "lorvemex.fileRepository.Path", type = String.class,required=true),
                 @Input(name = "lorvemex.coreUI.UserId", type = String.class),
                 @Input(name = "lorvemex.fileRepository.RepositoryName", type = String.class)
})
@Outputs({

})
@Outcomes({"NotFound",
					 "Success"})
public class CheckFileExistsInRemoteServerAction implements IUIAction {
    private static final long serialVersionUID = 1L;

    @Override
    public IApplicationProcessOutcome execute(
						final IApplicationProcessData inputData, final IApplicationProcessData outputData) 
    			throws ApplicationProcessException{

        final String fileName = (String) UIActionFunctions.getRequiredDataItem(inputData, "lorvemex.commonUI.FileName");
        final String repositoryPath = (String) UIActionFunctions.getRequiredDataItem(inputData, FileDownloadAction.FILE_REPOSITORY_PATH_DATA);
        final String userId = (String) UIActionFunctions.getOptionalDataItem(inputData, CoreUIDataTypes.USER_ID_DATA, "");
        final String servletURL = (String) UIActionFunctions.getOptionalDataItem(inputData, FileDownloadAction.FILE_REPOSITORY_SERVLET_URL_DATA, "");
        final String repositoryName = (String) UIActionFunctions.getOptionalDataItem(inputData, FileDownloadAction.FILE_REPOSITORY_NAME_DATA, "");

        final String remoteFilePath = getFilePath(repositoryPath,userId,fileName);

        //get the repository fileHandler for the repositoryName
        IFileRepositoryHandler handler = FileRepositoryHandlerFactory.getInstance().getHandlerForRepository(repositoryName);
        // The endpoint is replaced only when a servlet URL was supplied; with the empty default
        // the handler keeps the endpoint it already had. It is set before the existence check so
        // that check sees the new value.
        if(StringUtils.notEmpty(servletURL)){
            handler.setEndpointURL(servletURL); //update endpoint url
        }

		// A true result from the handler maps to SUCCESS_OUTCOME and a false one to
		// NOT_FOUND_OUTCOME.
		if(handler.checkFileExists(remoteFilePath)){
			return CoreUIOutcomes.SUCCESS_OUTCOME;
		}else{
			return CoreUIOutcomes.NOT_FOUND_OUTCOME;
		}

    }
    
    // Joins repository path, user id and file name in that order, adding a slash after each of the
    // first two; a part that StringUtils.notEmpty rejects is dropped together with its slash. For
    // example "docs", "u7" and "report.pdf" give "docs/u7/report.pdf", and with no user id they
    // give "docs/report.pdf". No leading slash is added, and a trailing slash already in
    // repositoryPath is kept, so "docs/" yields "docs//report.pdf".
    private String getFilePath(String repositoryPath, String userId, String fileName){
        final StringBuilder sb = new StringBuilder();
        if(StringUtils.notEmpty(repositoryPath)){
            sb.append(repositoryPath).append("/");
        }

        if(StringUtils.notEmpty(userId)){
            sb.append(userId).append("/");
        }

        if(StringUtils.notEmpty(fileName)){
            sb.append(fileName);
        }

        return sb.toString();
    }
}
