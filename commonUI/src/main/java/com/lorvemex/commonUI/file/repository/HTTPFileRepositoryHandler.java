/*
 * Talks to a file repository servlet over HTTP with commons-httpclient: uploads by multipart POST,
 * downloads through HttpRequestResponse, deletes and moves with GET query actions, lists files by
 * GET plus XML deserialization, and checks existence with HEAD. Each method here that contacts the
 * server resolves its base URL through getEndpointURL, which builds it once from configuration or
 * built-in defaults and caches it in servletURL. setEndpointURL and setEndpoint overwrite that
 * cache. Most failures are logged and returned as false, null or an empty list rather than thrown,
 * and among responses only HTTP status 200 counts as success.
 */
package com.lorvemex.commonUI.file.repository;

import com.lorvemex.core.net.HttpRequestResponse;
import com.lorvemex.core.processConnections.IEndpointReference;
import com.lorvemex.core.utilities.FileUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.NetworkUtils;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.webService.epr.ISoapHttpEndpoint;
import com.lorvemex.core.xml.IXMLDeserializerUtil;
import com.lorvemex.core.xml.XMLDeserializerUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.HeadMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.util.URIUtil;

public class HTTPFileRepositoryHandler
    implements IFileRepositoryHandler
{

    /**
     * Configuration keys read by getEndpointURL; the URL base takes precedence, and host and port
     * are consulted only when no full URL is configured.
     */
    protected static final String FILE_REPOSITORY_URL_BASE = "FileRepository.URL.Base";
    protected static final String FILE_REPOSITORY_HOST = "FileRepository.Host";
    protected static final String FILE_REPOSITORY_PORT = "FileRepository.Port";


    private static final long serialVersionUID = 1L;
    protected static final String DEFAULT_FILE_REPOSITORY_SERVER_PROTOCOL = "http";
    protected static final String DEFAULT_FILE_REPOSITORY_SERVER_HOST = "localhost";
    protected static final String DEFAULT_FILE_REPOSITORY_SERVER_PORT = "8080";
    protected static final String DEFAULT_FILE_REPOSITORY_SERVER_WEB_APP = "WebCore";
    protected static final String DEFAULT_FILE_REPOSITORY_NAME = "Downloads";
    protected static final String DEFAULT_FILE_REPOSITORY_SERVER_URL =
            DEFAULT_FILE_REPOSITORY_SERVER_PROTOCOL +
            "://" +
            DEFAULT_FILE_REPOSITORY_SERVER_HOST +
            ":" +
            DEFAULT_FILE_REPOSITORY_SERVER_PORT;

    /**
     * Query parameter names sent to the servlet: action selects deleteFile or moveFile,
     * destination carries the move target, and filename names the file to download.
     */
    private static final String ACTION_PARAM = "action";
    private static final String DESTINATION_PARAM = "destination";
    private static final String DELETE_FILE_PARAM = "deleteFile";
    private static final String MOVE_FILE_PARAM = "moveFile";
    private static final String FILE_PARAM = "filename";

    protected static final String PATH_SEPARATOR = "/";

    /**
     * The <code>logger</code> instance for the class.
     */
    private static final Logger logger = Logger.getLogger(HTTPFileRepositoryHandler.class.getName());
    /**
     * Servlet URL to use.
     */
    private String servletURL;
    /**
     * Set only by the String constructor, where an empty name becomes Downloads.
     */
    private String repositoryName;
    /**
     * Created on the first retrieveFileAndDownload call and reused after that.
     */
    private HTTPServletDownloadHelper downloadHelper = null;


    /**
     * Constructor.
     */
    public HTTPFileRepositoryHandler()
    {
        // Delegates so that a null name falls through to the Downloads default.
        this((String) null);
    }

    public HTTPFileRepositoryHandler(String repositoryName)
    {
        if (StringUtils.isEmpty(repositoryName))
        {
            repositoryName =
                    DEFAULT_FILE_REPOSITORY_NAME;
        }
        // Must be assigned before getEndpointURL runs, since URL resolution uses the name; that
        // call caches the resolved URL, so configuration is read at construction time.
        this.repositoryName =
                repositoryName;
        this.servletURL =
                getEndpointURL();
    }

    /**
     * Creates a new HTTPFileRepositoryHandler instance.
     *
     * @param endpointReference the endpoint whose URL is used as the servlet URL.
     */
    public HTTPFileRepositoryHandler(ISoapHttpEndpoint endpointReference)
    {
        // Takes the endpoint's URL unchanged; getEndpointURL returns it as long as it is
        // non-empty.
        this.servletURL =
                endpointReference.getUrl();
    }

    /**
     * Get a file from the remote file repository.
     *
     * @param remoteRepositoryPath the path (or relative path) to the file at the remote location.
     * @param localFilePath the path to the file to store on the local machine.
     * @return the used local file<br>
     *         <code>null</code> if no servlet URL is configured
     */
    public File retrieveFile(String remoteRepositoryPath, String localFilePath)
    {
        File result = null;
        // Resolving here also fills servletURL, which getUrlForPath reads directly inside
        // doDownload.
        String endpointURL =
                getEndpointURL();
        if (StringUtils.isEmpty(endpointURL))
        {
            logger.log(1000,
                       "No file download ServletURL configured.");
        }
        else
           result = doDownload(endpointURL, remoteRepositoryPath, localFilePath);
        return result;
    }

    public boolean retrieveFileAndDownload(String remoteFilePath,
                                           String targetFileName)
    {
        // The helper captures servletURL when first built, so a later setEndpointURL does not
        // reach it.
        if (downloadHelper == null) {
            downloadHelper = new HTTPServletDownloadHelper(servletURL);
        }
        return downloadHelper.retrieveFileAndDownload(remoteFilePath, targetFileName);
    }

    /**
     * Stores a local file into the remote file repository.
     *
     * @param fileToUpload
     *         the local file to copy to the remote repository.
     * @param pathToRepository
     *         the directory on the remote server to store the file in.
     * @return success of the upload.
     */
    public boolean storeFile(File fileToUpload, String pathToRepository)
    {
        boolean success = false;
        String endpointURL =
                getEndpointURL();
        if (StringUtils.isEmpty(endpointURL))
        {
            logger.log(1000,
                       "No upload servlet URL configured.");
        }
        else
        {
            success =
                    doUpload(endpointURL, pathToRepository, fileToUpload);
        }
        return success;
    }

    @Override
    public boolean deleteFile(String remoteFilePath) {
        boolean success = false;
        try
        {
            String endpointURL =
                    getEndpointURL();
            // Example: "docs/my file.txt" gives base + "/docs/my%20file.txt?action=deleteFile";
            // encodePath escapes the space but keeps slashes, and the query is appended after
            // encoding so '?' and '=' stay literal.
            endpointURL =
                    endpointURL+
                    PATH_SEPARATOR+
                    StringUtils.trimSlashes(remoteFilePath);
            String urlString =
                    URIUtil.encodePath(endpointURL, StandardCharsets.UTF_8.name())
                          +"?"
                          +ACTION_PARAM
                          +"="
                          +DELETE_FILE_PARAM;
            HttpClient client =
                    NetworkUtils.createClient(urlString);
            GetMethod get =
                    new GetMethod(urlString);
            int status =
                    client.executeMethod(get);
            get.releaseConnection();
            // Any status other than 200, including other 2xx codes, is logged and reported as
            // false.
            if (status == 200)
            {
                success = true;

            }
            else
            {
                logger.log(1000,
                           "Error encountered when calling deleteFile service at '"+remoteFilePath+
                           "'. HttpStatus = "+status);
            }
        }
        catch (Exception e)
        {
            // Network and encoding errors are logged and reported as false rather than propagated.
            logger.log(1000,
                       "Error deleting files from remote server at '"+remoteFilePath+"': "+e.getMessage(),
                       e);
        }
        return success;
    }

    @Override
    public boolean moveFile(String remoteFilePath, String newRemoteFilePath) {
        boolean success = false;
        try
        {
            String endpointURL =
                    getEndpointURL();
            // The source path is built into the URL path exactly as in deleteFile, while the
            // destination travels as a query value; e.g. "archive/a b.txt" is sent as
            // "archive%2Fa+b.txt".
            endpointURL =
                    endpointURL+
                    PATH_SEPARATOR+
                    StringUtils.trimSlashes(remoteFilePath);
            // The destination is form-encoded as a query value, which the server decodes back.
            String urlString =
                    URIUtil.encodePath(endpointURL, StandardCharsets.UTF_8.name())
                    +"?"
                    +ACTION_PARAM
                    +"="
                    +MOVE_FILE_PARAM
                    +"&"
                    +DESTINATION_PARAM
                    +"="
                    +URLEncoder.encode(newRemoteFilePath, StandardCharsets.UTF_8.name());
            HttpClient client =
                    NetworkUtils.createClient(urlString);
            GetMethod get =
                    new GetMethod(urlString);
            int status =
                    client.executeMethod(get);
            get.releaseConnection();
            if (status == 200)
            {
                success = true;

            }
            else
            {
                // The status is logged with both paths, and success stays false.
                logger.log(1000,
                           "Error encountered when calling moveFile service for '"+
                           remoteFilePath+
                           "' '"+
                           newRemoteFilePath
                           +"'. HttpStatus = "+status);
            }
        }
        catch (Exception e)
        {
            logger.log(1000,
                       "Error moving files on remote server from '"+remoteFilePath+"' to '" +
                       newRemoteFilePath + "': " + e.getMessage(),
                       e);
        }
        return success;

    }


    /**
     * List the names of all locally managed remote file repositories.
     * @return a list of the names.
     */
    public List<String> listRepositories()
    {
        return null;
    }

    /**
     * List the files contained under a given path on the file repository.
     * @param path the path on the file repository (can be <code>null</code>
     * to get all files or root locations.
     * @return the list of files under that path.
     */
    public List<File> listFiles(String path)
    {
        // A completed call returns this mutable list, empty when the status is not 200; only an
        // exception returns the immutable Collections.emptyList.
        List<File> filesList = new ArrayList<>();
        try
        {
            String endpointURL =
                    getEndpointURL();
            endpointURL =
                    URIUtil.encodePath(endpointURL+
                    PATH_SEPARATOR+
                    StringUtils.trimSlashes(path), StandardCharsets.UTF_8.name());
            HttpClient client =
                    NetworkUtils.createClient(endpointURL);
            GetMethod get =
                    new GetMethod(endpointURL);
            int status =
                    client.executeMethod(get);
            if (status == 200)
            {
                IXMLDeserializerUtil utils =
                        XMLDeserializerUtil.getInstance();
                // The XML body is deserialized by XMLDeserializerUtil into an IFileList, and only
                // getFile() of each entry is kept.
                IFileList fileList =
                        (IFileList)utils.createFromXML(get.getResponseBodyAsString());
                List<RepositoryFileInfo> filesAndThumbnails =
                        fileList.getFilesList();
                for (RepositoryFileInfo filesAndThumbnail : filesAndThumbnails)
                {
                    filesList.add(filesAndThumbnail.getFile());
                }
            }
            else
            {
                logger.log(1000,
                           "Error encountered when calling listFiles service at '"+path+"'. HttpStatus = "+status);
            }
            // Released after getResponseBodyAsString, because the body is read from the still-open
            // connection.
            get.releaseConnection();
            return filesList;
        }
        catch (Exception e)
        {
            logger.log(1000,
                       "Error retrieving list of files from remote server at '"+path+"': "+e.getMessage(),
                       e);
        }
        return Collections.emptyList();
    }


    /**
     * Same request and response handling as the one-argument listFiles, plus flags asking the
     * servlet to filter to files and to descend into subfolders.
     */
    public List<File> listFiles(String path, boolean filesOnly, boolean recursive)
    {
        List<File> filesList = new ArrayList<>();
        try
        {
            String endpointURL =
                    getEndpointURL();
            endpointURL =
                    URIUtil.encodePath(endpointURL+
                    PATH_SEPARATOR+
                    StringUtils.trimSlashes(path), StandardCharsets.UTF_8.name());

            HttpClient client =
                    NetworkUtils.createClient(endpointURL);
            GetMethod get =
                    new GetMethod(endpointURL);
            // Sent as a query string such as ?recursive=true&filesOnly=false; setQueryString
            // replaces any query on the built URL.
            NameValuePair[] parameters = new NameValuePair[]{new NameValuePair("recursive", Boolean.toString(recursive)),
                                                             new NameValuePair("filesOnly", Boolean.toString(filesOnly))
            };

            get.setQueryString(parameters);
            int status =
                    client.executeMethod(get);
            if (status == 200)
            {
                IXMLDeserializerUtil utils =
                        XMLDeserializerUtil.getInstance();
                IFileList fileList =
                        (IFileList)utils.createFromXML(get.getResponseBodyAsString());
                List<RepositoryFileInfo> filesAndThumbnails =
                        fileList.getFilesList();
                for (RepositoryFileInfo filesAndThumbnail : filesAndThumbnails)
                {
                    filesList.add(filesAndThumbnail.getFile());
                }
            }
            else
            {
                logger.log(1000,
                           "Error encountered when calling listFiles service at '"+path+"'. HttpStatus = "+status);
            }
            get.releaseConnection();
            return filesList;
        }
        catch (Exception e)
        {
            logger.log(1000,
                       "Error retrieving list of files from remote server at '"+path+"': "+e.getMessage(),
                       e);
        }
        return Collections.emptyList();
    }

    /**
     * Like listFiles, but returns the deserialized RepositoryFileInfo entries themselves instead
     * of only their File values.
     */
    public List<RepositoryFileInfo> listFilesAndThumbnails(String path)
    {
        // Stays null unless the status is 200, so a non-200 reply returns null while an exception
        // returns an empty list; callers see both forms.
        List<RepositoryFileInfo> filesList = null;
        try
        {
            String endpointURL =
                    getEndpointURL();
            endpointURL =
                    URIUtil.encodePath(endpointURL+
                    PATH_SEPARATOR+
                    StringUtils.trimSlashes(path), StandardCharsets.UTF_8.name());
            HttpClient client =
                    NetworkUtils.createClient(endpointURL);
            GetMethod get =
                    new GetMethod(endpointURL);
            int status =
                    client.executeMethod(get);
            if (status == 200)
            {
                IXMLDeserializerUtil utils =
                        XMLDeserializerUtil.getInstance();
                IFileList fileList =
                        (IFileList)utils.createFromXML(get.getResponseBodyAsString());
                filesList =
                        fileList.getFilesList();
            }
            else
            {
                logger.log(1000,
                           "Error encountered when calling listFiles service at '"+path+"'. HttpStatus = "+status);
            }
            get.releaseConnection();
            return filesList;
        }
        catch (Exception e)
        {
            logger.log(1000,
                       "Error retrieving list of files from remote server at '"+path+"': ",
                       e);
        }
        return Collections.emptyList();
    }


    /**
     * Performs the upload of a local file to the remote file repository.
     *
     * @param servletURL the URL to the servlet.
     * @param pathToRepository the relative path where to store the file on the File Repository Server.
     *                         Relative to the web application:  [protocol]://[host]:[port]/[web-app]/[pathToRepository].
     * @param fileToUpload the local file to upload to the file repository server.
     * @return true if the file was successfully uploaded, false otherwise.
     */
    private boolean doUpload(String servletURL, String pathToRepository, File fileToUpload)
    {
        try
        {
            // The client is created from the unencoded servlet URL; only the repository path is
            // encoded below.
            HttpClient client =
                    NetworkUtils.createClient(servletURL);
            // The path is encoded as a URL path, so spaces and other special characters are escaped.
            pathToRepository = URIUtil.encodePath(pathToRepository, StandardCharsets.UTF_8.name());
            // getPostMethod joins the encoded path to the servlet URL with a slash.
            PostMethod post =
                    getPostMethod(servletURL, pathToRepository, fileToUpload);
            int status =
                    client.executeMethod(post);
            // Only the status is needed, so the connection is released right after execution.
            post.releaseConnection();
            if (status == 200)
            {
                return true;
            }
            else
            {
                logger.log(1000,
                           "Error uploading file '"+fileToUpload+"' to '"+pathToRepository+"' at '"+
                           servletURL+"'. HttpStatus = "+status);
            }
        }
        catch (Exception e)
        {
            // This also catches the FileNotFoundException raised while building the file part when
            // the local file cannot be opened.
            logger.log(1000,
                       "Error uploading file '"+fileToUpload+"' to '"+pathToRepository+"' at '"+servletURL+"'",
                       e);
        }
        return false;
    }

    /**
     * Writes the remote file to localFilePath, creating missing parent directories; returns the
     * written File, or null after any failure, in which case the partial file is deleted.
     */
    private File doDownload(String servletURL, String remoteRepositoryPath, String localFilePath) {
        File file = null;
        OutputStream out = null;
        try {
            HttpRequestResponse requestResponse = new HttpRequestResponse();
            // getUrlForPath reads the servletURL field directly; retrieveFile has already resolved
            // it through getEndpointURL.
            String urlString = getUrlForPath(remoteRepositoryPath);
            file = new File(localFilePath);
            // A plain file name has no parent directory to create.
            if (file.getParentFile() != null && !file.getParentFile().exists()) {
                // If mkdirs returns false, the thrown IOException is handled by the catch below,
                // which logs it and returns null.
                if (!file.getParentFile().mkdirs()) {
                    throw new IOException(
                            "Failed creating directories: " + file.getParentFile().getAbsolutePath());
                }
            }
            // Opening the stream creates or truncates the local file before any bytes arrive,
            // which is why failures must delete it.
            out = new FileOutputStream(file);

            requestResponse.doDownload(urlString, out);
        } catch(Exception e) {
            logger.log(1000,
                       "Error downloading file '" +
                       localFilePath + "' from '" + remoteRepositoryPath + "' at '" + servletURL + "'",
                       e);
            // The stream is closed before the delete so the partial file is not held open while it
            // is being removed; file is then nulled so the caller receives null.
            FileUtils.safeClose(out);
            if (file != null) file.delete();
            file = null;
        } finally {
            // Closes the stream on both success and failure; a failed download leaves no file and returns null.
            FileUtils.safeClose(out);
        }
        return file;
    }



    /**
     * Generates a PostMethod instance to perform the upload of a local file.
     *
     * @param servletURL the URL of the servlet.
     * @param pathToRepository the relative path of the repository location to store the file in, relative to the web application URL:
     *                         [protocol]://[host]:[port]/[web-app]/[pathToRepository]
     * @param fileToUpload the local file to upload to the server.
     * @return the generated PostMethod instance.
     * @throws java.io.FileNotFoundException throws FileNotFoundException
     */
    private PostMethod getPostMethod(String servletURL, String pathToRepository, File fileToUpload) throws FileNotFoundException {
        PostMethod post = new PostMethod(servletURL+PATH_SEPARATOR+pathToRepository);
        // The part is named after the local file, so the server receives the upload under that
        // name; FilePart reads the file content when the request is sent.
        Part[] parts = {new FilePart(fileToUpload.getName(), fileToUpload) };
        post.setRequestEntity(
                new MultipartRequestEntity(parts, post.getParams()));
        return post;
    }

    /**
     * {@inheritDoc}
     */
    public String getEndpointURL() {
        // Resolution runs only while the cache is empty: FileRepository.URL.Base first, then the
        // core config's file repository server URL, then a URL built from host and port, each
        // later source used only if the earlier ones are empty. The result is stored in
        // servletURL, so later configuration changes are not picked up.
        if (StringUtils.isEmpty(servletURL)) {
            String repositoryServerURL = PropertyRegistry.getCoreConfigs().getProperty(FILE_REPOSITORY_URL_BASE);
            if (StringUtils.isEmpty(repositoryServerURL)) {
                repositoryServerURL = PropertyRegistry.getCoreConfigs().getFileRepositoryServerUrl();
                if (StringUtils.isEmpty(repositoryServerURL)) {
                    boolean repositoryHostDefined = StringUtils.notEmpty(PropertyRegistry.getCoreConfigs().
                                                                         getProperty(FILE_REPOSITORY_HOST));
                    boolean repositoryPortDefined = StringUtils.notEmpty(PropertyRegistry.getCoreConfigs().
                                                                         getProperty(FILE_REPOSITORY_PORT));
                    StringBuilder repositoryURL =
                            new StringBuilder();
                    if (!repositoryHostDefined && !repositoryPortDefined) {
                        repositoryURL.append(DEFAULT_FILE_REPOSITORY_SERVER_URL);
                    } else {
                        String repositoryHost = PropertyRegistry.getCoreConfigs().
                                                getProperty(FILE_REPOSITORY_HOST,
                                                            DEFAULT_FILE_REPOSITORY_SERVER_HOST);
                        String repositoryPort = PropertyRegistry.getCoreConfigs().
                                                getProperty(FILE_REPOSITORY_PORT,
                                                            DEFAULT_FILE_REPOSITORY_SERVER_PORT);
                        repositoryURL.append(DEFAULT_FILE_REPOSITORY_SERVER_PROTOCOL).append("://").append(repositoryHost).
                                      append(":").append(repositoryPort);
                    }
                    repositoryURL.append(PATH_SEPARATOR).append(DEFAULT_FILE_REPOSITORY_SERVER_WEB_APP);
                    repositoryURL.append(PATH_SEPARATOR).append(repositoryName);
                    repositoryServerURL =
                            repositoryURL.toString();
                }
            }
            // The trailing slash is added to configured and built URLs alike, which lets the
            // Downloads test below match a final path segment.
            if (!repositoryServerURL.endsWith(PATH_SEPARATOR)) {
                repositoryServerURL += PATH_SEPARATOR;
            }
            if (!DEFAULT_FILE_REPOSITORY_NAME.equals(repositoryName) &&
                repositoryServerURL.endsWith(DEFAULT_FILE_REPOSITORY_NAME + PATH_SEPARATOR)) {
                repositoryServerURL =
                        StringUtils.replace(repositoryServerURL, DEFAULT_FILE_REPOSITORY_NAME, repositoryName);
            }
            servletURL = repositoryServerURL;
        }
        return servletURL;
    }

    /**
     * {@inheritDoc}
     */
    public void setEndpointURL(String endpointURL) {
        // Replaces the cached URL; a null or empty value makes the next getEndpointURL resolve
        // from configuration again.
        servletURL = endpointURL;
    }

    /**
     * {@inheritDoc}
     */
    public void setEndpoint(IEndpointReference endpoint) throws FileRepositoryException {
        // Only SOAP HTTP endpoints supply a URL here; any other type is rejected with
        // FileRepositoryException.
        if (endpoint instanceof ISoapHttpEndpoint) {
            servletURL = ((ISoapHttpEndpoint)endpoint).getUrl();
        } else {
            throw new FileRepositoryException("Unsupported endpoint type: " + endpoint.getClass().getName());
        }
    }

    public String getUrlForPath(String remoteRepositoryPath) {
        try {
            // The whole path is form-encoded into a single query value, so slashes become %2F and
            // spaces become +; e.g. "docs/a b.txt" gives servletURL + "?filename=docs%2Fa+b.txt".
            return servletURL + "?" + FILE_PARAM + "=" +
                   StringUtils.trimSlashes(URLEncoder.encode(remoteRepositoryPath, StandardCharsets.UTF_8.name()));
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run; if it
            // did, the method would return null.
            logger.log(300, "Unsupported encoding", e);
            return null;
        }
    }

    /**
     * Reports whether the remote path answers a HEAD request with status 200.
     */
    public boolean checkFileExists(String remoteFilePath){
        try {
            String endpointURL = getEndpointURL();
            endpointURL = endpointURL + PATH_SEPARATOR + StringUtils.trimSlashes(remoteFilePath);
            // Encode special character of URL.
            String urlString = URIUtil.encodePath(endpointURL, StandardCharsets.UTF_8.name());
            HttpClient client = NetworkUtils.createClient(urlString);
            // HEAD fetches only the headers, so existence is tested without transferring the file
            // body.
            HeadMethod head = new HeadMethod(urlString);
            int status = client.executeMethod(head);
            head.releaseConnection();
            // Any other status, such as 404, reports false, and so does an IOException.
            if (status == 200) {
                return true;
            }
        } catch (IOException e) {
            logger.log(1000,String.format("Error checking the file from remote server at %s", remoteFilePath),e);
            return false;
        }

        return false;
    }
}
