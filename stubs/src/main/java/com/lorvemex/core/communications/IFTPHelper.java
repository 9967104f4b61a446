/* Stand-in for the absent framework: a file-transfer session with a remote server (FTP or SFTP). */
package com.lorvemex.core.communications;

import java.io.IOException;

public interface IFTPHelper
{
	void openConnection(IFTPConnectionDetails connectionDetails) throws IOException;

	void changeDirectory(String newDirectory) throws IOException;

	/** The names of the files (not folders) in the remote working directory. */
	String[] directoryNameList() throws IOException;

	/** Uploads the local file into the remote working directory under its own name. */
	void uploadFile(String localFilename) throws IOException;

	void downloadFile(String localFilename, String remoteFilename) throws IOException;

	void deleteFile(String remoteFilename) throws IOException;

	void renameFile(String sourceFilename, String destinationFilename) throws IOException;

	/** Ends the session; does nothing when none is open. */
	void closeConnection() throws IOException;
}
