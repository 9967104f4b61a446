/*
 * Uploads one local file to a remote file repository as a UI action step. execute reads its inputs
 * from the process data and settles which local File to send, taking a File item first and a local
 * path second. It rejects the file when it is absent or larger than the optional megabyte limit.
 * It then asks FileRepositoryHandlerFactory for a handler chosen by endpoint and repository name;
 * an optional servlet URL input overrides the handler's own URL, and the URL finally used is
 * written back as output before the upload. The boolean from the handler's storeFile picks the
 * Success or Fail outcome, while unusable file inputs raise UIProcessException instead.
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
 * The declared input names match the keys execute reads; only the repository path is marked
 * required, and it alone is read through getRequiredDataItem.
 */
@Inputs({
    @Input(name = "lorvemex.fileRepository.RepositoryName",
            type = String.class),
    @Input(name = "lorvemex.fileRepository.Path",
            type = String.class,
            required = true),
    @Input(name = FileUploadAction.FILE_REPOSITORY_FILE_DATA_NAME,
            type = File.class),
    @Input(name = "lorvemex.fileRepository.LocalPath",
            type = String.class),
    @Input(name = "lorvemex.coreUI.EndpointReference",
            type = IEndpointReference.class),
    @Input(name = "lorvemex.fileRepository.ServletUrl",
            type = String.class),
    @Input(name = FileUploadAction.FILE_REPOSITORY_MAX_UPLOAD_SIZE_MB_DATA_NAME,
            type = Integer.class)
})
@Outputs({
    // Uses the same key as the servlet URL input, so a later step receives the URL that was
    // actually used for the upload.
    @Output(name = "lorvemex.fileRepository.ServletUrl",
            type = String.class)
})
@Outcomes({
    "Success",
    "Fail"
})
public class FileUploadAction
        implements IUIAction
{

    private static final long serialVersionUID = 1L;

    /**
     * The <code>logger</code> instance for the class.
     */
    private static final Logger logger = Logger.getLogger(FileUploadAction.class.getName());

    public static final String FILE_REPOSITORY_FILE_DATA_NAME = "lorvemex.fileRepository.File";
    // Typed descriptor pairing the file key with File's class name; execute passes it to
    // getOptionalDataItem, and the missing-data message reuses its name.
    public static final IApplicationProcessDataType FILE_REPOSITORY_FILE_DATA =
            new ApplicationProcessDataType(FILE_REPOSITORY_FILE_DATA_NAME, File.class.getName());

    // The limit is in megabytes and is converted to bytes in execute; when the item is absent no
    // size check runs at all.
    public static final String FILE_REPOSITORY_MAX_UPLOAD_SIZE_MB_DATA_NAME = "lorvemex.fileRepository.MaxUploadSizeMB";
    public static final IApplicationProcessDataType FILE_REPOSITORY_MAX_UPLOAD_SIZE_MB_DATA =
            new ApplicationProcessDataType(FILE_REPOSITORY_MAX_UPLOAD_SIZE_MB_DATA_NAME, Integer.class.getName());


    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData,
                                              IApplicationProcessData outputData)
            throws ApplicationProcessException,
                   UIProcessException
    {
        IEndpointReference endpoint = (IEndpointReference)UIActionFunctions.getOptionalDataItem(inputData,
                                                                                                CoreUIDataTypes.ENDPOINT_REFERENCE_DATA);
        String servletURL = (String)UIActionFunctions.getOptionalDataItem(inputData,
                                                                          FileDownloadAction.FILE_REPOSITORY_SERVLET_URL_DATA);
        String fileRepositoryName = (String)UIActionFunctions.getOptionalDataItem(inputData,
                                                                                  "lorvemex.fileRepository.RepositoryName");
        String fileRepositoryPath = (String)UIActionFunctions.getRequiredDataItem(inputData,
                                                                          FileDownloadAction.FILE_REPOSITORY_PATH_DATA);
        File fileRepositoryFile =
                (File)UIActionFunctions.getOptionalDataItem(inputData,
                                                            FILE_REPOSITORY_FILE_DATA);
        String fileRepositoryLocalPath = (String)UIActionFunctions.getOptionalDataItem(inputData,
                                                                                       FileDownloadAction.FILE_REPOSITORY_LOCAL_PATH_DATA);
        Integer fileRepositoryMaxUploadSizeMB =
                (Integer)UIActionFunctions.getOptionalDataItem(inputData,
                                                               FILE_REPOSITORY_MAX_UPLOAD_SIZE_MB_DATA);

        // A File item that is missing or names a nonexistent path falls back to the local path
        // input, and only when both are unusable does the step throw MissingData; so a stale File
        // plus a valid local path uploads the local path.
        if (((StringUtils.isEmpty(fileRepositoryFile)) ||
             (!fileRepositoryFile.exists())))
        {
            if (StringUtils.isEmpty(fileRepositoryLocalPath))
            {
                StringBuilder errorMessage =
                        new StringBuilder();
                errorMessage.append("A File or local file name is required as an input, either: '");
                errorMessage.append(FILE_REPOSITORY_FILE_DATA.getName());
                errorMessage.append("' or '");
                errorMessage.append(FileDownloadAction.FILE_REPOSITORY_LOCAL_PATH_DATA.getName());
                errorMessage.append("'");

                throw new UIProcessException("MissingData",
                                             errorMessage.toString());
            }
            fileRepositoryFile =
                    new File(fileRepositoryLocalPath);
        }

        // Checked again because the local-path fallback may itself point nowhere; the message
        // shows the absolute path to make that visible.
        if (!fileRepositoryFile.exists())
        {
            throw new UIProcessException("MissingData",
                                         "Specified file does not exist: '"+
                                         fileRepositoryFile.getAbsolutePath()+
                                         "'");
        }

        // The 1024L factors make the product a long, so large limits cannot overflow int. Example:
        // a limit of 5 gives 5 * 1024 * 1024 = 5,242,880 bytes, and a 5,242,881-byte file ends in
        // Fail with a log entry rather than an exception.
        if ((fileRepositoryMaxUploadSizeMB != null) &&
            (fileRepositoryFile.length() >
             (fileRepositoryMaxUploadSizeMB.intValue() *
              1024L *
              1024L))) {
            logger.log(1000,
                       "File size "+
                       fileRepositoryFile.length()+
                       " Bytes is larger than max upload size "+
                       fileRepositoryMaxUploadSizeMB+
                       " MB.");
            return CoreUIOutcomes.FAIL_OUTCOME;
        }

        FileRepositoryHandlerFactory factory =
                FileRepositoryHandlerFactory.getInstance();
        // Endpoint and repository name are both optional and reach the factory as read, possibly
        // null.
        IFileRepositoryHandler handler =
                factory.getHandlerForRepository(endpoint,
                                                fileRepositoryName);
        // An explicit servlet URL replaces whatever URL the handler resolved on its own.
        if (StringUtils.notEmpty(servletURL))
        {
            handler.setEndpointURL(servletURL);
        }

        // Written before storeFile runs, so the output is set even when the upload later fails.
        outputData.setData(FileDownloadAction.FILE_REPOSITORY_SERVLET_URL_DATA,
                           handler.getEndpointURL());
        logger.log(300,
                   "Uploading file to "+handler.getEndpointURL()+
                   ", file "+fileRepositoryFile+
                   ", to repo path "+fileRepositoryPath);
        // storeFile reports failure by returning false rather than throwing, so both outcomes come
        // from this single test.
        if (handler.storeFile(fileRepositoryFile,
                              fileRepositoryPath))
        {
            return CoreUIOutcomes.SUCCESS_OUTCOME;
        }
        return CoreUIOutcomes.FAIL_OUTCOME;
    }

}
