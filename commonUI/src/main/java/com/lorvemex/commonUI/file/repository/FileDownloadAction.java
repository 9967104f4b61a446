/*
 * Downloads a file from a repository to a local path as a UI action, and defines the repository
 * data names and types that FileDeleteAction also uses. The flow is: read the inputs, get a
 * handler from FileRepositoryHandlerFactory, apply any servlet URL override, and publish the
 * effective endpoint URL to the output. It then retrieves the file and, when an expected checksum
 * is supplied, compares it. The outcome is Success only when a downloaded file exists on disk and
 * no checksum mismatch was found.
 */
package com.lorvemex.commonUI.file.repository;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.processConnections.IEndpointReference;
import com.lorvemex.core.utilities.FileUtils;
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
import java.security.NoSuchAlgorithmException;

/**
 * The repository path and the local path are the only required inputs; the repository name,
 * endpoint, servlet URL and checksum settings are optional.
 */
@Inputs(
        {
            @Input(
                name = FileDownloadAction.FILE_REPOSITORY_NAME_DATA_NAME,
                type = String.class
            ),
            @Input(
                name = FileDownloadAction.FILE_REPOSITORY_PATH_DATA_NAME,
                type = String.class,
                required = true
            ),
            @Input(
                name = FileDownloadAction.FILE_REPOSITORY_LOCAL_PATH_DATA_NAME,
                type = String.class,
                required = true
            ),
            @Input(
                name = "lorvemex.coreUI.EndpointReference",
                type = IEndpointReference.class
            ),
            @Input(
                name = FileDownloadAction.FILE_REPOSITORY_SERVLET_URL_DATA_NAME,
                type = String.class
            ),
            @Input(
                    name = "lorvemex.commonUI.Checksum",
                    type = String.class
            ),
            @Input(
                    name = "lorvemex.commonUI.ChecksumAlgorithm",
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
public class FileDownloadAction implements IUIAction {

    private static final long serialVersionUID = 1L;

    private static final Logger logger = Logger.getLogger(FileDownloadAction.class.getName());

    // The names are String constants so that the Input and Output annotations here and in
    // FileDeleteAction can use them, because annotation values must be compile-time constants.
    public static final String FILE_REPOSITORY_SERVLET_URL_DATA_NAME = "lorvemex.fileRepository.ServletUrl";
    // Each data type pairs a name with the String type and is the key passed to UIActionFunctions
    // when reading or writing that value.
    public static final IApplicationProcessDataType FILE_REPOSITORY_SERVLET_URL_DATA
        = new ApplicationProcessDataType(FILE_REPOSITORY_SERVLET_URL_DATA_NAME, String.class.getName());

    public static final String FILE_REPOSITORY_NAME_DATA_NAME = "lorvemex.fileRepository.RepositoryName";
    public static final IApplicationProcessDataType FILE_REPOSITORY_NAME_DATA
        = new ApplicationProcessDataType(FILE_REPOSITORY_NAME_DATA_NAME, String.class.getName());

    public static final String FILE_REPOSITORY_PATH_DATA_NAME = "lorvemex.fileRepository.Path";
    public static final IApplicationProcessDataType FILE_REPOSITORY_PATH_DATA
        = new ApplicationProcessDataType(FILE_REPOSITORY_PATH_DATA_NAME, String.class.getName());

    public static final String FILE_REPOSITORY_LOCAL_PATH_DATA_NAME = "lorvemex.fileRepository.LocalPath";
    public static final IApplicationProcessDataType FILE_REPOSITORY_LOCAL_PATH_DATA
        = new ApplicationProcessDataType(FILE_REPOSITORY_LOCAL_PATH_DATA_NAME, String.class.getName());

    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
        throws ApplicationProcessException, UIProcessException {
        // fetch all the input data
        IEndpointReference endpoint = (IEndpointReference) UIActionFunctions.getOptionalDataItem(inputData, CoreUIDataTypes.ENDPOINT_REFERENCE_DATA);
        String servletURL = (String) UIActionFunctions.getOptionalDataItem(inputData, FILE_REPOSITORY_SERVLET_URL_DATA);
        String fileRepositoryName = (String)UIActionFunctions.getOptionalDataItem(inputData, FILE_REPOSITORY_NAME_DATA_NAME);
        String fileRepositoryPath = (String)UIActionFunctions.getRequiredDataItem(inputData, FILE_REPOSITORY_PATH_DATA);
        String fileRepositoryLocalPath = (String)UIActionFunctions.getRequiredDataItem(inputData, FILE_REPOSITORY_LOCAL_PATH_DATA);
        String expectedChecksum = (String)UIActionFunctions.getOptionalDataItem(inputData, CommonUIDataTypes.CHECKSUM_DATA);
        String expectedChecksumAlgorithm = (String)UIActionFunctions.getOptionalDataItem(inputData, CommonUIDataTypes.CHECKSUM_ALGORITHM_DATA);

        FileRepositoryHandlerFactory factory = FileRepositoryHandlerFactory.getInstance();
        // Either the endpoint or the repository name may be null here; the factory alone decides
        // which handler results.
        IFileRepositoryHandler handler = factory.getHandlerForRepository(endpoint, fileRepositoryName);
        if (StringUtils.notEmpty(servletURL)) {
            handler.setEndpointURL(servletURL);
        }
        
        // populate the output data with the servlet URL before we download the file so the client can send it back
        outputData.setData(FILE_REPOSITORY_SERVLET_URL_DATA, handler.getEndpointURL());
        logger.log(300, "Downloading file from " + handler.getEndpointURL() + ", repo path " + fileRepositoryPath + ", local path " + fileRepositoryLocalPath);

        // A null result means the handler did not download the file; the checks below treat null
        // as failure.
        File downloadedFile = handler.retrieveFile(fileRepositoryPath, fileRepositoryLocalPath);
        // The checksum is checked only when an expected value was supplied and a file came back;
        // the algorithm input may be null and is passed on as given.
        if (StringUtils.notEmpty(expectedChecksum) && downloadedFile != null) {
            try {
                String checksum = FileUtils.calculateChecksum(expectedChecksumAlgorithm, downloadedFile);
                // The comparison is exact and case-sensitive, so for example an expected ABC1
                // against a calculated abc1 fails.
                if (!checksum.equals(expectedChecksum)) {
                    logger.log(1000, "Checksum check failed. Expected '" + expectedChecksum + "', actual '" + checksum + "', algorithm '" + expectedChecksumAlgorithm + "'");
                    // A mismatch returns Fail at once; this method leaves the downloaded file in
                    // place.
                    return CoreUIOutcomes.FAIL_OUTCOME;
                }
            } catch (NoSuchAlgorithmException e) {
                // An unsupported algorithm skips verification, and the action can still succeed if
                // the file exists.
                logger.log(800, "Skipping checksum check as algorithm " + expectedChecksumAlgorithm + " not supported.", e);
            } catch (IOException e) {
                // An IOException while hashing is only logged; control falls through to the
                // existence check, so the download may still count as a success.
                logger.log(1000, "Failed to calculate downloaded file checksum. Download validation could not be performed.", e);
            }
        }
        // Success requires both a non-null result and a file that exists on disk.
        if (downloadedFile != null && downloadedFile.exists()) {
            return CoreUIOutcomes.SUCCESS_OUTCOME;
        }
        logger.log(1000, "Could not download file");
        return CoreUIOutcomes.FAIL_OUTCOME;
    }

}
