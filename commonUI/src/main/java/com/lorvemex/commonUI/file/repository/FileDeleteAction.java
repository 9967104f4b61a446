/*
 * Deletes one file from a file repository as a UI action. It reads the file name plus optional
 * repository, endpoint and user inputs. It builds the remote path from repository path, user id
 * and bare file name, then gets a handler from FileRepositoryHandlerFactory. A non-empty servlet
 * URL input overrides the handler's endpoint. The effective endpoint URL is written to the output
 * before the delete, and the handler's boolean result is mapped to the Success or Fail outcome.
 */
package com.lorvemex.commonUI.file.repository;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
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
 * Only the file name is marked required; the other inputs fall back to null or to the defaults
 * given in execute.
 */
@Inputs(
    {
        @Input(
            name = "lorvemex.commonUI.FileName",
            type = String.class,
            required = true
        ),
        @Input(
            name = FileDownloadAction.FILE_REPOSITORY_SERVLET_URL_DATA_NAME,
            type = String.class
        ),
        @Input(
            name = "lorvemex.coreUI.EndpointReference",
            type = IEndpointReference.class
        ),
        @Input(
            name = FileDownloadAction.FILE_REPOSITORY_NAME_DATA_NAME,
            type = String.class
        ),
        @Input(
            name = FileDownloadAction.FILE_REPOSITORY_PATH_DATA_NAME,
            type = String.class
        ),
        @Input(
            name = "lorvemex.coreUI.UserId",
            type = String.class
        )
})
@Outputs(
		@Output(
	            name = FileDownloadAction.FILE_REPOSITORY_SERVLET_URL_DATA_NAME,
	            type = String.class
	        )
	)
@Outcomes({ "Success", "Fail" })
public class FileDeleteAction implements IUIAction {

    private static final long serialVersionUID = 1L;

    private static final Logger logger = Logger.getLogger(FileDeleteAction.class.getName());

    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) throws ApplicationProcessException, UIProcessException {
        String fileName = (String) UIActionFunctions.getRequiredDataItem(inputData, "lorvemex.commonUI.FileName");
        String servletURL = (String) UIActionFunctions.getOptionalDataItem(inputData, FileDownloadAction.FILE_REPOSITORY_SERVLET_URL_DATA);
        IEndpointReference endpoint = (IEndpointReference) UIActionFunctions.getOptionalDataItem(inputData, CoreUIDataTypes.ENDPOINT_REFERENCE_DATA);
        String repositoryName = (String) UIActionFunctions.getOptionalDataItem(inputData, FileDownloadAction.FILE_REPOSITORY_NAME_DATA, "");
        // When no repository path is supplied, the file is looked for under ManualExports.
        String repositoryPath = (String) UIActionFunctions.getOptionalDataItem(inputData, FileDownloadAction.FILE_REPOSITORY_PATH_DATA, "ManualExports");
        String userId = (String) UIActionFunctions.getOptionalDataItem(inputData, CoreUIDataTypes.USER_ID_DATA, "");

        // Any directory part of the supplied name is dropped; for example tmp/report.csv becomes
        // report.csv, so callers cannot reach outside the computed folder through the name.
        String simpleFileName = new File(fileName).getName();
        // For example default path, user id u1 and report.csv give ManualExports/u1/report.csv.
        String remoteFilePath = getFilePath(repositoryPath, userId, simpleFileName);
        IFileRepositoryHandler handler = FileRepositoryHandlerFactory.getInstance().getHandlerForRepository(endpoint, repositoryName);
        // The servlet URL overrides the handler's endpoint only when it is non-empty; otherwise
        // the endpoint chosen by the factory stays.
        if (StringUtils.notEmpty(servletURL)) {
            handler.setEndpointURL(servletURL);
        }
        
        // populate the output data with the servlet URL before we delete the file so the client can send it back
        outputData.setData(FileDownloadAction.FILE_REPOSITORY_SERVLET_URL_DATA, handler.getEndpointURL());
        logger.log(300, "Deleting file from " + handler.getEndpointURL() + ", repo path " + remoteFilePath);

        boolean outcome = handler.deleteFile(remoteFilePath);

        // A handler result of false is reported as the Fail outcome rather than as an exception.
        return (outcome) ? CoreUIOutcomes.SUCCESS_OUTCOME : CoreUIOutcomes.FAIL_OUTCOME;
    }

    // Joins the non-empty parts with a slash after each of the first two; empty or null parts are
    // skipped, so an empty path and user id give just the file name, and an empty file name leaves
    // a trailing slash.
    private String getFilePath(String repositoryPath, String userId, String fileName) {
        StringBuilder sb = new StringBuilder();
        if (StringUtils.notEmpty(repositoryPath)) {
            sb.append(repositoryPath).append("/");
        }
        if (StringUtils.notEmpty(userId)) {
            sb.append(userId).append("/");
        }
        if (StringUtils.notEmpty(fileName)) {
            File file = new File(fileName);
            sb.append(file.getName());
        }
        return sb.toString();
    }

}
