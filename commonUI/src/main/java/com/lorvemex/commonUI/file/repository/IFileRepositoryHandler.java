package com.lorvemex.commonUI.file.repository;

import com.lorvemex.core.processConnections.IEndpointReference;

import java.io.File;
import java.io.Serializable;
import java.util.List;

/**
 * A remote file repository (HTTP servlet, FTP or SFTP server) that files are stored in, fetched from,
 * moved, deleted and listed. Repository paths are relative to the repository's root.
 */
public interface IFileRepositoryHandler extends Serializable
{
    /**
     * Fetches a file of the repository into a local file.
     *
     * @return the local file, or <code>null</code> when nothing could be fetched
     */
    File retrieveFile(String remoteRepositoryPath, String localFilePath);

    /**
     * Fetches a file of the repository into the local target file.
     *
     * @return true when the file was fetched
     */
    boolean retrieveFileAndDownload(String remoteFilePath, String targetFileName);

    /**
     * Stores a local file, under its own name, in a directory of the repository.
     */
    boolean storeFile(File fileToUpload, String pathToRepository);

    /**
     * Removes a file of the repository and returns true when it was removed.
     */
    boolean deleteFile(String remoteFilePath);

    /**
     * Moves or renames a repository file. Both paths are repository paths.
     */
    boolean moveFile(String remoteFilePath, String newRemoteFilePath);

    /**
     * The names of the repositories this handler reaches, or <code>null</code> when it cannot tell.
     */
    List<String> listRepositories();

    /**
     * Lists the files under a repository directory.
     */
    List<File> listFiles(String path);

    List<File> listFiles(String path, boolean filesOnly, boolean recurse);

    List<RepositoryFileInfo> listFilesAndThumbnails(String path);

    String getEndpointURL();

    void setEndpointURL(String endpointURL);

    /**
     * Points the handler at a new endpoint. An endpoint of a type the handler cannot use is
     * rejected with FileRepositoryException.
     */
    void setEndpoint(IEndpointReference endpoint) throws FileRepositoryException;

    /**
     * The URL at which a file of the repository can be fetched.
     */
    String getUrlForPath(String remoteRepositoryPath);

    /**
     * True when the file is present in the repository.
     */
    boolean checkFileExists(String remoteFilePath);
}
