/*
 * Uploads a local file to an SFTP server through Apache Commons VFS. It reads the file name,
 * username, password and host from the input data, plus an optional port and remote directory, and
 * builds the target URI as host[:port]/remotePath/localFileName. The local file is copied to that
 * target, and Success is returned only if the remote file exists afterwards. Any exception during
 * the transfer is logged and FailedToUpload is returned, while null input or output data throws
 * UIProcessException. The file system manager is fetched lazily from VFS unless one was supplied
 * through the setter.
 */
package com.lorvemex.commonUI.actions;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.commonUI.CommonUIOutcomes;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.io.File;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileSystemManager;
import org.apache.commons.vfs2.FileSystemOptions;
import org.apache.commons.vfs2.Selectors;
import org.apache.commons.vfs2.VFS;
import org.apache.commons.vfs2.auth.StaticUserAuthenticator;
import org.apache.commons.vfs2.impl.DefaultFileSystemConfigBuilder;
import org.apache.commons.vfs2.provider.sftp.SftpFileSystemConfigBuilder;

@Inputs({ 
@Input(name = "lorvemex.commonUI.FileName", type = String.class, required=true),
@Input(name = "lorvemex.commonUI.Password", type = String.class, required = true),
@Input(name = "lorvemex.commonUI.URL", type = String.class, required = true),
@Input(name = "lorvemex.commonUI.Port", type = String.class),
@Input(name = "lorvemex.commonUI.Username", type = String.class, required=true),
@Input(name = "lorvemex.commonUI.RemotePath", type = String.class)
})

@Outputs({ })

@Outcomes({"Success", "FailedToUpload"})

public class SFTPUploadFileAction implements IUIAction {

	private static final long serialVersionUID = 1L;
	private static Logger logger = Logger.getLogger(SFTPUploadFileAction.class.getName());
	// Stays null until first use or until the setter is called; execute always reads it through
	// getFileSystemManager.
	private FileSystemManager fsManager ;
	
	@Override
	public IApplicationProcessOutcome execute(final IApplicationProcessData inputData,
			final IApplicationProcessData outputData) throws UIProcessException, ApplicationProcessException {

		if(inputData == null || outputData == null) {
			throw new UIProcessException("MissingData", "Input and output data cannot be null.");
		}
		// Stays FailedToUpload unless the existence check after the copy passes, so every early
		// exit through the catch reports failure.
		IApplicationProcessOutcome outcome = CommonUIOutcomes.FAILED_TO_UPLOAD_OUTCOME;

		// Extract parameters.
		final String filename = ((String)UIActionFunctions.getRequiredDataItem(inputData, CommonUIDataTypes.FILE_NAME_DATA));
		final String password = ((String)UIActionFunctions.getRequiredDataItem(inputData, CommonUIDataTypes.PASSWORD_DATA));
		final String url = ((String)UIActionFunctions.getRequiredDataItem(inputData, CommonUIDataTypes.URL_DATA));
		final String username = ((String)UIActionFunctions.getRequiredDataItem(inputData, CommonUIDataTypes.USERNAME_DATA));
		final String port = ((String)UIActionFunctions.getOptionalDataItem(inputData, CommonUIDataTypes.PORT_DATA));
		// Defaults to an empty string when not supplied.
		String remotePath = ((String)UIActionFunctions.getOptionalDataItem(inputData, CommonUIDataTypes.REMOTE_PATH_DATA, ""));

		try {
			// Only the name part of this path is used on the remote side. For example,
			// "/tmp/out/report.csv" is uploaded as "report.csv".
			File localFile = new File(filename);
			// Credentials are passed through the file system options rather than the URI, so any
			// characters in the username or password do not change how the URI is parsed.
			String sftpUri = "sftp://" +url;
			FileSystemOptions opts = new FileSystemOptions();
			DefaultFileSystemConfigBuilder.getInstance().setUserAuthenticator(
					opts, new StaticUserAuthenticator(null, username, password));
			// With strict checking set to "yes", the connection is refused unless the server's
			// host key is already known to the SSH client.
			SftpFileSystemConfigBuilder.getInstance().setStrictHostKeyChecking(
					opts, "yes");

			FileObject remoteFileObject = null;
			if(remotePath != null && remotePath.startsWith("/")) {
				remotePath = remotePath.substring(1);
			}
			if(StringUtils.isEmpty(port)){
				remoteFileObject = getFileSystemManager().resolveFile(
						sftpUri +"/"+ remotePath + "/" + localFile.getName(), opts);
			} else {
				remoteFileObject = getFileSystemManager().resolveFile(
						sftpUri +":"+port+"/"+ remotePath + "/" + localFile.getName(), opts);
			}
			// The local file is resolved from the name exactly as given, without the SFTP options.
			FileObject localFileObject = getFileSystemManager().resolveFile(filename);

			// The friendly URI leaves the password out of the log
			logger.log(300, "About to copy from the local file '" + localFile.getName() + "' to remote file '" +remoteFileObject.getName().getFriendlyURI() + "'");
			// Selectors.SELECT_ALL copies the file itself, and its descendants if the name refers
			// to a folder.
			remoteFileObject.copyFrom(localFileObject, Selectors.SELECT_ALL);
			logger.log(300, "Copy completed successfully, about to check if remote file exists.");
			
			// A copy that returns normally is not taken as proof; success is decided by the remote
			// file being present afterwards.
			if(remoteFileObject.exists()) {
				outcome = CoreUIOutcomes.SUCCESS_OUTCOME;
				logger.log(300, "Remote file exists, copy succeeded.");
			}					
			else
			{
				logger.log(1000, "Remote file does not exist, copy failed.");
			}
			
		} catch( Exception e) {
			logger.log(1000,"Failed to upload file to SFTP - " + e.getMessage(), e);
		} 
		return outcome;
	}

	/**
	 * Getter for the file system manager set for resolving files.
	 * @return The set file system manager.
	 */
	protected FileSystemManager getFileSystemManager() throws FileSystemException {

		// Lazily takes the shared VFS manager the first time it is needed, unless one was set
		// earlier.
		if( fsManager == null) {
			fsManager = VFS.getManager();
		}
		return fsManager;
	}

	/**
	 * Setter of the file system manager set for resolving files.
	 * @param fsManager The file system manager to set.
	 */
	protected void setFileSystemManager(FileSystemManager fsManager) {
		// A manager set here replaces the lazily obtained one for all later calls on this
		// instance.
		this.fsManager = fsManager;
	}
}
