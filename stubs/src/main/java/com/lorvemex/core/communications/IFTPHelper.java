/* Stand-in for the absent framework: a file transfer session with a remote server. */
package com.lorvemex.core.communications;

import java.io.IOException;

import com.lorvemex.core.key.IEncryptedSecretKey;

public interface IFTPHelper
{
	void openConnection(IFTPConnectionDetails connectionDetails) throws IOException;

	void setASCIIMode() throws IOException;

	void setBinaryMode() throws IOException;

	void changeDirectory(String newDirectory) throws IOException;

	void changeToParentDirectory() throws IOException;

	void createDirectory(String directory) throws IOException;

	void deleteDirectory(String directory) throws IOException;

	String getRemoteDirectory() throws IOException;

	String[] directoryNameList() throws IOException;

	void uploadFile(String localFilename) throws IOException;

	void uploadFile(String localFilename, String remoteFilename) throws IOException;

	void uploadEncryptedFile(String localFilename, String remoteFilename, IEncryptedSecretKey key) throws IOException;

	void downloadFile(String localFilename, String remoteFilename) throws IOException;

	void deleteFile(String remoteFilename) throws IOException;

	void renameFile(String sourceFilename, String destinationFilename) throws IOException;

	void closeConnection() throws IOException;
}
