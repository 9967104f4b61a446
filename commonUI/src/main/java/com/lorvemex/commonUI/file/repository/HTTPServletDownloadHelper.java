package com.lorvemex.commonUI.file.repository;

import com.lorvemex.core.net.HttpRequestResponse;
import com.lorvemex.core.utilities.FileUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Fetches files from a file repository servlet (<code>servletURL?filename=path</code>) into local files;
 * a relative target is taken from the application's home folder.
 */
public class HTTPServletDownloadHelper
{
    private static final Logger logger = Logger.getLogger(HTTPServletDownloadHelper.class.getName());

    private final String servletURL;

    public HTTPServletDownloadHelper(String servletURL)
    {
        this.servletURL = servletURL;
    }

    /**
     * @return true when the whole file was fetched; a failed fetch leaves no target file.
     */
    public boolean retrieveFileAndDownload(String remoteFilePath, String targetFileName)
    {
        File target = new File(FileUtils.convertRelativeToAbsolutePath(targetFileName));
        // The path is URL-encoded as UTF-8, so characters such as '&', '=' or spaces stay inside
        // the single filename parameter and cannot split the query.
        String url = servletURL + "?filename=" + StringUtils.trimSlashes(URLEncoder.encode(remoteFilePath, StandardCharsets.UTF_8));
        // The target's folders are created first, because FileOutputStream cannot create missing
        // parent folders.
        target.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(target))
        {
            new HttpRequestResponse().doDownload(url, out);
            return true;
        }
        catch (IOException e)
        {
            logger.log(1000, "Error downloading '" + remoteFilePath + "' from '" + url + "' to '" + target + "'", e);
        }
        // Reached only when the download threw. By now try-with-resources has closed the stream,
        // so the partial file can be deleted and no incomplete target is left.
        target.delete();
        return false;
    }
}
