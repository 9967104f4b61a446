/*
 * Carries out repository operations on an SFTP server. Each operation is wrapped as a Task, and
 * perform runs that task inside its own open-run-close session on the helper. The endpoint's URL
 * becomes the host of a serialisable FTPConnectionDetails, which also holds the user name and, for
 * a password principal, the password. The helper is transient and made lazily by getHelper, so a
 * deserialised handler builds a new SFTPHelper on first use. Failures are logged and reported as
 * false, null or a short list rather than thrown.
 */
package com.lorvemex.commonUI.file.repository;

import com.lorvemex.commonUI.net.SFTPHelper;
import com.lorvemex.core.communications.FTPConnectionDetails;
import com.lorvemex.core.communications.IFTPHelper;
import com.lorvemex.core.processConnections.IEndpointReference;
import com.lorvemex.core.signOn.IUserPasswordPrincipal;
import com.lorvemex.core.signOn.IUserPrincipal;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.webService.epr.ISftpEndpoint;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A file repository on an SFTP server, reached through {@link SFTPHelper} as the FTP handler reaches its
 * server through the FTP helper. Each operation opens its own session and closes it again.
 */
public class SFTPFileRepositoryHandler
    implements IFileRepositoryHandler
{
    private static final long serialVersionUID = 1L;

    private static final Logger logger = Logger.getLogger(SFTPFileRepositoryHandler.class.getName());

    private FTPConnectionDetails connectionDetails = new FTPConnectionDetails();
    /**
     * Transient, so it is null after deserialisation; setHelper can place another IFTPHelper here
     * before any operation, and otherwise getHelper creates an SFTPHelper.
     */
    private transient IFTPHelper helper = null;

    /** One step of work on an open session. */
    private interface Task {
        /**
         * May throw IOException, which perform turns into a logged false result.
         */
        void run(IFTPHelper helper) throws IOException;
    }

    public SFTPFileRepositoryHandler(ISftpEndpoint endpointReference) {
        try {
            // Runs before the credentials are read; a FileRepositoryException from it is rethrown
            // as IllegalArgumentException, so construction fails instead of leaving a handler
            // without a host.
            setEndpoint(endpointReference);
            IUserPrincipal accountCredentials = endpointReference.getUserPrincipal();
            // Without a principal the user name and password stay unset; a principal that is not a
            // password principal gives only the user name.
            if (accountCredentials != null) {
                connectionDetails.setUsername(accountCredentials.getUserId());
                if (accountCredentials instanceof IUserPasswordPrincipal) {
                    connectionDetails.setPassword(((IUserPasswordPrincipal) accountCredentials).getPassword());
                }
            }
        } catch (FileRepositoryException e) {
            throw new IllegalArgumentException("Could not initialise SFTPFileRepositoryHandler", e);
        }
    }

    /**
     * Opens a session, runs the task and closes the session.
     *
     * @return false when the task (or the connection) failed
     */
    private boolean perform(String description, Task task) {
        // The finally block closes the session on every path, even when openConnection itself
        // failed; an IOException on close is only logged, so it does not change the result, while
        // exceptions other than IOException still propagate after the close.
        try {
            logger.log(400, "Connecting to SFTP host '" + connectionDetails.getHost() + "' with username '" + connectionDetails.getUsername() + "'");
            getHelper().openConnection(connectionDetails);
            logger.log(400, description);
            // getHelper returns the same instance that openConnection used, so the task runs on
            // the session just opened.
            task.run(getHelper());
            return true;
        } catch (IOException ex) {
            logger.log(1000, "Failed to " + description + " on SFTP host '" + connectionDetails.getHost() + "'", ex);
            return false;
        } finally {
            try {
                getHelper().closeConnection();
            } catch (IOException ex) {
                logger.log(1000, "Failed to close connection to SFTP host '" + connectionDetails.getHost() + "'", ex);
            }
        }
    }

    @Override
    public File retrieveFile(String remoteRepositoryPath, String localFilePath) {
        // The File is built from the same local path string, and only after a successful download;
        // on failure null is returned.
        return retrieveFileAndDownload(remoteRepositoryPath, localFilePath) ? new File(localFilePath) : null;
    }

    @Override
    public boolean retrieveFileAndDownload(String remoteFilePath, String localFilePath) {
        // The helper takes the local path first and the remote path second, the reverse of this
        // method's parameters.
        return perform("download file '" + remoteFilePath + "' to '" + localFilePath + "'",
            h -> h.downloadFile(localFilePath, remoteFilePath));
    }

    @Override
    public boolean storeFile(File fileToUpload, String fileRepositoryPath) {
        return perform("upload file '" + fileToUpload.getPath() + "' to '" + fileRepositoryPath + "'", h -> {
            // The upload goes into the directory changed to here, so the helper is given only the
            // local path.
            h.changeDirectory(fileRepositoryPath);
            h.uploadFile(fileToUpload.getPath());
        });
    }

    @Override
    public boolean deleteFile(String remoteFilePath) {
        return perform("delete remote file '" + remoteFilePath + "'", h -> h.deleteFile(remoteFilePath));
    }

    @Override
    public boolean moveFile(String remoteFilePath, String newRemoteFilePath) {
        return perform("move remote file '" + remoteFilePath + "' to '" + newRemoteFilePath + "'",
            h -> h.renameFile(remoteFilePath, newRemoteFilePath));
    }

    @Override
    public List<String> listRepositories() {
        return null;
    }

    @Override
    public List<File> listFiles(String path) {
        // Both flags are passed as true, which gives the same result as any other flags here.
        return listFiles(path, true, true);
    }

    /**
     * The files (not folders) directly in the remote directory; as for the FTP handler, the helper lists no
     * folders, so the flags do not change the answer.
     */
    @Override
    public List<File> listFiles(String path, boolean filesOnly, boolean recurse) {
        List<File> files = new ArrayList<File>();
        // The boolean from perform is ignored, so on a failure the list holds whatever names were
        // added before it, often none; each entry joins the requested path and the listed name, as
        // File("in", "a.csv").
        perform("list files in remote directory '" + path + "'", h -> {
            h.changeDirectory(path);
            for (String file : h.directoryNameList()) {
                files.add(new File(path, file));
            }
        });
        return files;
    }

    /**
     * The listed files with no thumbnails: the server makes none.
     */
    @Override
    public List<RepositoryFileInfo> listFilesAndThumbnails(String path) {
        List<RepositoryFileInfo> infos = new ArrayList<RepositoryFileInfo>();
        // A failed listing yields no entries here, and every thumbnail stays null.
        for (File file : listFiles(path)) {
            infos.add(new RepositoryFileInfo(file));
        }
        return infos;
    }

    @Override
    public void setEndpointURL(String endpointURL) {
        // The URL string is kept as the host as it stands, and getUrlForPath appends a port only
        // when that string has no colon.
        connectionDetails.setHost(endpointURL);
    }

    @Override
    public void setEndpoint(IEndpointReference endpoint) throws FileRepositoryException {
        if (endpoint instanceof ISftpEndpoint) {
            setEndpointURL(((ISftpEndpoint) endpoint).getUrl());
        } else {
            throw new FileRepositoryException("Unsupported endpoint type: " + endpoint.getClass().getName());
        }
    }

    @Override
    public String getEndpointURL() {
        return connectionDetails.getHost();
    }

    /**
     * Both calls in perform go through here, so a helper set by setHelper is the one used.
     */
    protected IFTPHelper getHelper() {
        if (helper == null) {
            helper = new SFTPHelper();
        }
        return helper;
    }

    protected void setHelper(IFTPHelper helper) {
        this.helper = helper;
    }

    /**
     * The sftp URL of the file, with the user but not the password.
     */
    @Override
    public String getUrlForPath(String remoteRepositoryPath) {
        StringBuilder sftpUrl = new StringBuilder("sftp://");
        if (connectionDetails.getUsername() != null) {
            sftpUrl.append(connectionDetails.getUsername()).append("@");
        }
        sftpUrl.append(connectionDetails.getHost());
        if (!connectionDetails.getHost().contains(":")) {
            sftpUrl.append(":22");
        }
        if (!remoteRepositoryPath.startsWith("/")) {
            sftpUrl.append("/");
        }
        return sftpUrl.append(remoteRepositoryPath).toString();
    }

    /**
     * True when the file is listed in its remote directory.
     */
    @Override
    public boolean checkFileExists(String remoteFilePath) {
        File remote = new File(remoteFilePath);
        // A one-element array lets the lambda set the result; it stays false when the session or
        // the listing fails.
        boolean[] found = { false };
        perform("check that remote file '" + remoteFilePath + "' exists", h -> {
            // A bare name has no parent, so the listing is of the directory the session starts in;
            // "/in/a.csv" changes to "/in" and looks for "a.csv".
            if (remote.getParent() != null) {
                h.changeDirectory(remote.getParent());
            }
            found[0] = Arrays.asList(h.directoryNameList()).contains(remote.getName());
        });
        return found[0];
    }
}
