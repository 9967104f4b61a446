/*
 * Carries out repository operations (download, upload, delete, rename and directory listing)
 * against an FTP server through an IFTPHelper. Each operation opens a new connection with the
 * shared connectionDetails, makes its helper calls, and closes the connection in a finally block.
 * An IOException is logged and turned into a return value (false, null or an empty list) instead
 * of being thrown. The constructor fills the host from the endpoint URL and the username and
 * password from the endpoint's principal. The helper is created lazily and can be swapped through
 * setHelper.
 */
package com.lorvemex.commonUI.file.repository;

import com.lorvemex.core.communications.FTPConnectionDetails;
import com.lorvemex.core.communications.FTPHelper;
import com.lorvemex.core.communications.IFTPHelper;
import com.lorvemex.core.processConnections.IEndpointReference;
import com.lorvemex.core.signOn.IUserPasswordPrincipal;
import com.lorvemex.core.signOn.IUserPrincipal;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.webService.epr.IFtpEndpoint;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FTPFileRepositoryHandler
    implements IFileRepositoryHandler
{

    private static final Logger logger = Logger.getLogger(FTPFileRepositoryHandler.class.getName());
    
    /**
     * Shared by every operation: the host comes from setEndpointURL, and the username and password
     * are filled once in the constructor.
     */
    private FTPConnectionDetails connectionDetails = new FTPConnectionDetails();
    /**
     * Stays null until the first getHelper call creates an FTPHelper, unless setHelper supplied
     * one first.
     */
    private IFTPHelper helper = null;

    /**
     * setEndpoint runs first so the host is set before the credentials; its checked
     * FileRepositoryException is rethrown unchecked as IllegalArgumentException, so construction
     * either succeeds fully or fails.
     */
    public FTPFileRepositoryHandler(IFtpEndpoint endpointReference) {
        try {
            setEndpoint(endpointReference);
            IUserPrincipal accountCredentials = endpointReference.getUserPrincipal();
            if (accountCredentials != null) {
                connectionDetails.setUsername(accountCredentials.getUserId());
                // A password is copied only for a password-bearing principal; any other principal
                // leaves connectionDetails with a username and no password.
                if (accountCredentials instanceof IUserPasswordPrincipal) {
                    connectionDetails.setPassword(((IUserPasswordPrincipal) accountCredentials).getPassword());
                }
            }
        } catch (FileRepositoryException e) {
            throw new IllegalArgumentException("Could not initialise FTPFileRepositoryHandler", e);
        }
    }

    @Override
    public File retrieveFile(String remoteRepositoryPath, String localFilePath) {
        // A File for localFilePath is returned only when the download reported success, and null
        // otherwise; no check is made here that the file exists.
        boolean fileDownloaded = retrieveFileAndDownload(remoteRepositoryPath, localFilePath);
        if (fileDownloaded) {
            return new File(localFilePath);
        } else {
            return null;
        }
    }

    @Override
    public boolean retrieveFileAndDownload(String remoteFilePath, String localFilePath) {
        // Starts true and is cleared only by an IOException; any other exception still runs the
        // finally block, then propagates out instead of producing false.
        boolean success = true;
        try {
            // Open and establish the connection with the FTP server
            logger.log(400, "Connecting to FTP host '" + connectionDetails.getHost() + "' with username '" + connectionDetails.getUsername() + "'");
            // The same pattern holds in every operation: open, act, then close in finally, with no
            // connection kept between calls.
            getHelper().openConnection(connectionDetails);

            logger.log(400, "Downloading file '" + remoteFilePath + "' to '" + localFilePath + "'");

            // Download the file from the remote system with the local system's file name
            getHelper().downloadFile(localFilePath, remoteFilePath);
        } catch (IOException ex) {
            logger.log(1000, "Failed to download file '" + remoteFilePath + "' to local file '" + localFilePath + "' on FTP host '" + connectionDetails.getHost() + "'", ex);
            success = false;
        } finally {
            // Closing is attempted even when openConnection itself failed; a failure to close is
            // only logged and does not change the result.
            try {
                logger.log(400, "Closing connection.");
                // Disconnect from the FTP server
                getHelper().closeConnection();
            } catch (IOException ex) {
                logger.log(1000, "Failed to close connection to FTP host '" + connectionDetails.getHost() + "'", ex);
            }
        }
        return success;
    }

    @Override
    public boolean storeFile(File fileToUpload, String fileRepositoryPath) {
        boolean success = true;
        try {
            // Open and establish the connection with the FTP server
            logger.log(400, "Connecting to FTP host '" + connectionDetails.getHost() + "' with username '" + connectionDetails.getUsername() + "'");
            getHelper().openConnection(connectionDetails);

            logger.log(400, "Changing remote directory to '" + fileRepositoryPath + "'");
            // uploadFile receives only the local path, so the remote location depends on this
            // directory change happening first.
            getHelper().changeDirectory(fileRepositoryPath);

            logger.log(400, "Uploading file '" + fileToUpload.getPath() + "' to '" + fileRepositoryPath + "'");
            getHelper().uploadFile(fileToUpload.getPath());
        } catch (IOException ex) {
            logger.log(1000, "Failed to upload file '" + fileToUpload.getPath()
                + "' to remote directory '" + fileRepositoryPath + "' on FTP host '"
                    + connectionDetails.getHost() + "'", ex);
            success = false;
        } finally {
            try {
                logger.log(400, "Closing connection.");
                // Disconnect from the FTP server
                getHelper().closeConnection();
            } catch (IOException ex) {
                logger.log(1000, "Failed to close connection to FTP host '" + connectionDetails.getHost() + "'", ex);
            }
        }
        return success;
    }

    @Override
    public boolean deleteFile(String remoteFilePath) {
        boolean success = true;
        try {
            // Open and establish the connection with the FTP server
            logger.log(400, "Connecting to FTP host '" + connectionDetails.getHost() + "' with username '" + connectionDetails.getUsername() + "'");
            getHelper().openConnection(connectionDetails);

            logger.log(400, "Deleting remote file '" + remoteFilePath + "'");

            // Delete the remote file
            getHelper().deleteFile(remoteFilePath);
        } catch (IOException ex) {
            logger.log(1000, "Failed to delete remote file '" + remoteFilePath + "' on FTP host '" + connectionDetails.getHost() + "'", ex);
            success = false;
        } finally {
            try {
                logger.log(400, "Closing connection.");
                // Close the connection
                getHelper().closeConnection();
            } catch (IOException ex) {
                logger.log(1000, "Failed to close connection to FTP host '" + connectionDetails.getHost() + "'", ex);
            }
        }
        return success;
    }

    @Override
    public boolean moveFile(String remoteFilePath, String newRemoteFilePath) {
        boolean success = true;
        try {
            // Open and establish the connection with the FTP server
            logger.log(400, "Connecting to FTP host '" + connectionDetails.getHost() + "' with username '" + connectionDetails.getUsername() + "'");
            getHelper().openConnection(connectionDetails);

            logger.log(400, "Moving remote file '" + remoteFilePath + "' to '" + newRemoteFilePath + "'");

            // Rename the remote file
            getHelper().renameFile(remoteFilePath, newRemoteFilePath);
        } catch (IOException ex) {
            logger.log(1000, "Failed to move remote file '" + remoteFilePath + "' on FTP host '"
                + connectionDetails.getHost() + "'", ex);
            success = false;
        } finally {
            try {
                logger.log(400, "Closing connection.");
                // Disconnect from the FTP server
                getHelper().closeConnection();
            } catch (IOException ex) {
                logger.log(1000, "Failed to close connection to FTP host '" + connectionDetails.getHost() + "'", ex);
            }
        }
        return success;
    }

    @Override
    public List<String> listRepositories() {
        return null;
    }

    @Override
    public List<File> listFiles(String path) {
        // The one-argument form passes true for both filesOnly and recurse.
        return listFiles(path, true, true);
    }

    @Override
    public List<File> listFiles(String path, boolean filesOnly, boolean recurse) {
        // Any IOException (from connecting, changing directory or listing) happens before anything
        // is added, so a failure returns an empty list, which looks the same as an empty directory
        // apart from the log.
        List<File> files = new ArrayList<File>();
        try {
            // Open and establish the connection with the FTP server
            logger.log(400, "Connecting to FTP host '" + connectionDetails.getHost() + "' with username '" + connectionDetails.getUsername() + "'");
            getHelper().openConnection(connectionDetails);

            logger.log(400, "Changing remote directory to '" + path + "'");
            getHelper().changeDirectory(path);

            logger.log(400, "Listing files in remote directory '" + path + "'");
            String[] fileList = getHelper().directoryNameList();
            if (fileList != null && fileList.length > 0) {
                for (String file : fileList) {
                    // Each name is joined to the requested path with the local platform separator;
                    // for example path exports and name a.csv give exports/a.csv on a Unix-style
                    // system.
                    files.add(new File(path, file));
                }
            }
        } catch (IOException ex) {
            logger.log(1000, "Failed to list files in remote directory '" + path + "' on FTP host '" + connectionDetails.getHost() + "'", ex);
        } finally {
            try {
                logger.log(400, "Closing connection.");
                // Close the connection
                getHelper().closeConnection();
            } catch (IOException ex) {
                logger.log(1000, "Failed to close connection to FTP host '" + connectionDetails.getHost() + "'", ex);
            }
        }
        return files;
    }
    /**
     * Currently we don't support listing files with thumbnails for this RepositoryHandler type.
     * @param path the repository path relative to the repository root.
     * @return the list of file info objects.
     */
	@Override
	public List<RepositoryFileInfo> listFilesAndThumbnails(String path) {
		throw new UnsupportedOperationException();
	}

    @Override
    public void setEndpointURL(String endpointURL) {
        // The whole endpoint URL string becomes the host value, so any port it contains is passed
        // on to getUrlForPath and openConnection unchanged.
        connectionDetails.setHost(endpointURL);
    }
    
    @Override
    public void setEndpoint(IEndpointReference endpoint) throws FileRepositoryException {
    	// Only FTP endpoints are accepted; any other endpoint type raises FileRepositoryException
    	// naming its class.
    	if (endpoint instanceof IFtpEndpoint) {
    		IFtpEndpoint ftpEndpoint = (IFtpEndpoint) endpoint;
    		setEndpointURL(ftpEndpoint.getUrl());
    	} else {
    		throw new FileRepositoryException("Unsupported endpoint type: " + endpoint.getClass().getName());
    	}
    }
    
    @Override
    public String getEndpointURL() {
    	return connectionDetails.getHost();
    }

    protected IFTPHelper getHelper() {
        // One helper is created on first use and then reused by every later operation on this
        // handler.
        if (helper == null) {
            helper = new FTPHelper();
        }
        return helper;
    }

    protected void setHelper(IFTPHelper helper) {
        // Replaces the helper used by all later operations; passing null makes the next getHelper
        // call create a fresh FTPHelper.
        this.helper = helper;
    }

	@Override
	public String getUrlForPath(String remoteRepositoryPath) {
		// Builds the URL as scheme, username, an optional colon and password, an at sign, the
		// host, a default port and the path, embedding the credentials in the returned string.
		StringBuilder ftpUrl = new StringBuilder("ftp://");
		if (connectionDetails != null) {
			ftpUrl.append(connectionDetails.getUsername());
			if (StringUtils.notEmpty(connectionDetails.getPassword())) {
				ftpUrl.append(":").append(connectionDetails.getPassword());
			}
			ftpUrl.append("@");
		}
		ftpUrl.append(connectionDetails.getHost());
		// Any colon in the host counts as an explicit port; for example host h becomes h:21, while
		// h:2121 is left unchanged.
		if (!connectionDetails.getHost().contains(":")) {
			ftpUrl.append(":21");
		}
		// Adds a slash only when the path lacks one, so that exactly one slash separates the host
		// part from the path.
		if (!remoteRepositoryPath.startsWith("/")) {
			ftpUrl.append("/");
		}
		ftpUrl.append(remoteRepositoryPath);
		return ftpUrl.toString();
	}

	@Override
	public boolean checkFileExists(String remoteFilePath) {
		return false;
	}

}
