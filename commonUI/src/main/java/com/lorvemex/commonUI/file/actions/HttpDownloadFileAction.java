/*
 * Downloads one file over HTTP into a target directory, either straight from a URL or through a
 * proxy URL that receives the real URL as a query parameter, and publishes the written File as
 * output. execute reads its inputs from the process data and configures an HttpRequestResponse
 * with optional authentication, timeout and expected checksum; doDownload then streams the body
 * into the target file. Results map to outcomes: a non-zero byte count gives Success, zero bytes
 * or 404 give NotFound, 410 gives Gone, and 503 or socket errors give Downloading. Unless the
 * success flag was set, the finally block deletes the file, so no partial download is left behind.
 */
package com.lorvemex.commonUI.file.actions;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.ApplicationProcessOutcome;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.net.HttpRequestResponse;
import com.lorvemex.core.net.HttpRequestResponseException;
import com.lorvemex.core.signOn.IHttpAuthenticationHandler;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * An action that downloads a file from a URL to a directory.
 *
 */
@Inputs(
    {
        @Input(name = "lorvemex.commonUI.DownloadUrl", type = String.class, required = true),
        @Input(name = HttpDownloadFileAction.DOWNLOAD_READ_TIMEOUT_DATA_NAME, type = Integer.class, required = false),
        @Input(name = HttpDownloadFileAction.DOWNLOAD_PROXY_URL_DATA_NAME, type = String.class, required = false),
        @Input(name = "lorvemex.commonUI.FileName", type = String.class, required = true),
        @Input(name = "lorvemex.commonUI.TargetDirectory", type = String.class, required = true),
        @Input(name = "lorvemex.commonUI.Checksum", type = String.class, required = false),
        @Input(name = "lorvemex.commonUI.ChecksumAlgorithm", type = String.class, required = false),
        @Input(name = HttpDownloadFileAction.EXTERNAL_DOWNLOAD_DATA_NAME, type = Boolean.class, required = false),
        @Input(name = HttpDownloadFileAction.HTTP_AUTHENTICATION_HANDLER_NAME, type = IHttpAuthenticationHandler.class, required = false)
    }
)
@Outputs
(
    @Output(name = "lorvemex.commonUI.File", type=File.class)
)
@Outcomes( 
    {"Success", "NotFound", HttpDownloadFileAction.DOWNLOADING_OUTCOME_NAME, HttpDownloadFileAction.GONE_OUTCOME_NAME}
)

public class HttpDownloadFileAction  implements IUIAction
{
	private static final long serialVersionUID = 1L;
	
	// Optional read timeout; it is passed to HttpRequestResponse.setTimeout only when the input is
	// present.
	public static final String DOWNLOAD_READ_TIMEOUT_DATA_NAME        = "lorvemex.commonUI.DownloadReadTimeout";
	public static final IApplicationProcessDataType DOWNLOAD_READ_TIMEOUT_DATA = 
		new ApplicationProcessDataType(DOWNLOAD_READ_TIMEOUT_DATA_NAME, String.class.getName());
	// Optional proxy URL; when set, the real download URL travels to it as the encoded downloadUrl
	// query parameter.
	public static final String DOWNLOAD_PROXY_URL_DATA_NAME        = "lorvemex.commonUI.DownloadProxyUrl";
	public static final IApplicationProcessDataType DOWNLOAD_PROXY_URL_DATA = 
		new ApplicationProcessDataType(DOWNLOAD_PROXY_URL_DATA_NAME, String.class.getName());
	// When true, no filename query parameter is appended to the request URL, whether or not a
	// proxy is used.
	public static final String EXTERNAL_DOWNLOAD_DATA_NAME        = "lorvemex.commonUI.ExternalDownload";
	public static final IApplicationProcessDataType EXTERNAL_DOWNLOAD_DATA = 
		new ApplicationProcessDataType(EXTERNAL_DOWNLOAD_DATA_NAME, Boolean.class.getName());
	// Outcome used for 503 responses and socket errors, both treated as an interrupted download.
	public static final String DOWNLOADING_OUTCOME_NAME               = "Downloading";
	public static final IApplicationProcessOutcome DOWNLOADING_OUTCOME = new ApplicationProcessOutcome(DOWNLOADING_OUTCOME_NAME);
	// Outcome used when the server answers 410.
	public static final String GONE_OUTCOME_NAME                      = "Gone";
	public static final IApplicationProcessOutcome GONE_OUTCOME        = new ApplicationProcessOutcome(GONE_OUTCOME_NAME);

	// Optional authentication handler; it is passed to setHttpAuthenticationHandler
	// unconditionally, so the request receives null when none is supplied.
	public static final String HTTP_AUTHENTICATION_HANDLER_NAME        = "lorvemex.commonUI.HttpAuthenticationHandler";
	public static final IApplicationProcessDataType HTTP_AUTHENTICATION_HANDLER_DATA =
		new ApplicationProcessDataType(HTTP_AUTHENTICATION_HANDLER_NAME, IHttpAuthenticationHandler.class.getName());

	private static Logger logger = Logger.getLogger(HttpDownloadFileAction.class.getName());

	@Override
	public IApplicationProcessOutcome execute(
		IApplicationProcessData inputData, 
		IApplicationProcessData outputData) throws UIProcessException,
		ApplicationProcessException
	{
   	    // Input.
	    String downloadProxyUrl               = (String) UIActionFunctions.getOptionalDataItem(inputData, DOWNLOAD_PROXY_URL_DATA);
	    Integer downloadReadTimeout           = (Integer) UIActionFunctions.getOptionalDataItem(inputData, DOWNLOAD_READ_TIMEOUT_DATA);
	    String downloadUrl     = (String) UIActionFunctions.getRequiredDataItem(inputData,
			CommonUIDataTypes.DOWNLOAD_URL_DATA);
		String filename        = (String) UIActionFunctions.getRequiredDataItem(inputData, CommonUIDataTypes.FILE_NAME_DATA);
		String targetDirectory = (String) UIActionFunctions.getRequiredDataItem(inputData, CommonUIDataTypes.TARGET_DIRECTORY_DATA);
		String checksum = (String) UIActionFunctions.getOptionalDataItem(inputData, CommonUIDataTypes.CHECKSUM_DATA);
		String checksumAlgorithm = (String) UIActionFunctions.getOptionalDataItem(inputData, CommonUIDataTypes.CHECKSUM_ALGORITHM_DATA);
		// Defaults to false and is overwritten only when the item is present and non-null, so the
		// later !externalDownload never unboxes a null.
		Boolean externalDownload = false;
		if(inputData.containsNotNullData(EXTERNAL_DOWNLOAD_DATA)) {
			externalDownload = ((Boolean) UIActionFunctions.getOptionalDataItem(inputData, EXTERNAL_DOWNLOAD_DATA));
		}

		IHttpAuthenticationHandler httpAuthenticationHandler = (IHttpAuthenticationHandler)
			UIActionFunctions.getOptionalDataItem(inputData, HTTP_AUTHENTICATION_HANDLER_DATA);

		// If we don't complete the download successfully for any reason we will delete the partial download file
		boolean success = false;
		// Create the target file and the required directories in the path
		File dir = new File(targetDirectory);
		// The filename is resolved under targetDirectory; if it contains separators, the parent is
		// a deeper subdirectory, and mkdirs creates the whole chain. The mkdirs result is ignored:
		// a failure shows up when FileOutputStream opens the file and is wrapped by the general
		// catch.
		File file = new File(dir, filename);
		file.getParentFile().mkdirs();
		// Declared outside the try so every catch can put the attempted URL in its message; it is
		// still empty if opening the file fails.
		StringBuilder fullDownloadUrl = new StringBuilder();
		// Opening the stream creates or truncates the file before any network call, so an existing
		// file of the same name is emptied first and deleted if the download does not succeed.
		try (OutputStream out = new FileOutputStream(file))
		{
			HttpRequestResponse requestResponse = new HttpRequestResponse();
			requestResponse.setHttpAuthenticationHandler(httpAuthenticationHandler);
			if (downloadReadTimeout != null) {
				requestResponse.setTimeout(downloadReadTimeout);
			}
			// The algorithm is considered only together with a checksum; an algorithm given
			// without a checksum is ignored.
			if (StringUtils.notEmpty(checksum)) {
				requestResponse.setExpectedChecksum(checksum);
				if (StringUtils.notEmpty(checksumAlgorithm)) {
					requestResponse.setExpectedChecksumAlgorithm(checksumAlgorithm);
				}
			}
			int downloadBytes = 0;
			// '?' starts the query string, but '&' is used when the base URL already has one.
			char appendChar = '?';
			if (StringUtils.isEmpty(downloadProxyUrl)) {
				if (downloadUrl.indexOf('?') != -1) {
					appendChar = '&';
				}
				fullDownloadUrl.append(downloadUrl);
				if(!externalDownload) {
					fullDownloadUrl.append(appendChar).append("filename=").append(URLEncoder.encode(filename, StandardCharsets.UTF_8.toString()));
				}
				logger.log(300, "Full download URL: " + fullDownloadUrl);
				downloadBytes = requestResponse.doDownload(fullDownloadUrl.toString(), out);
			}
			else {
				if (downloadProxyUrl.indexOf('?') != -1) {
					appendChar = '&';
				}
				fullDownloadUrl.append(downloadProxyUrl).append(appendChar).append("downloadUrl=").append(URLEncoder.encode(downloadUrl, StandardCharsets.UTF_8.toString()));
				if(!externalDownload) {
					fullDownloadUrl.append("&filename=").append(URLEncoder.encode(filename, StandardCharsets.UTF_8.toString()));
				}
				logger.log(300, "Full download proxy URL: " + fullDownloadUrl);
				downloadBytes = requestResponse.doDownload(fullDownloadUrl.toString(), out);
			}

			// An empty body counts as NotFound; success stays false, so the finally block removes
			// the empty file.
			if (0 == downloadBytes) {
				logger.log(800, "Zero bytes downloaded from URL " + fullDownloadUrl.toString());
				return CoreUIOutcomes.NOT_FOUND_OUTCOME;
			}

			// Set before the output is published so that the finally block keeps the file.
			success = true;
			outputData.setData(CommonUIDataTypes.FILE_DATA, file);
			return CoreUIOutcomes.SUCCESS_OUTCOME;

		}
		catch (HttpRequestResponseException hrre) {
			// Only 404, 410 and 503 map to outcomes; any other status is rethrown with its code,
			// the message and the attempted URL.
			switch(hrre.getResponseCode()) {
				case HttpURLConnection.HTTP_NOT_FOUND:
					return CoreUIOutcomes.NOT_FOUND_OUTCOME;
				case HttpURLConnection.HTTP_GONE:
					return GONE_OUTCOME;
				case HttpURLConnection.HTTP_UNAVAILABLE:
					// Treat it the same as an interrupted connection.
					return DOWNLOADING_OUTCOME;
				default:
					throw new UIProcessException(hrre, "ErrorRunningAction", "Failed to download file " + filename
						+ " from URL " + fullDownloadUrl.toString() + " - unhandled response code - " + hrre.getResponseCode() +  " - "  + hrre.getMessage());
			}
		} catch (SocketException | SocketTimeoutException e) {
			// The connection has been interrupted. Report the 'Downloading' outcome.
			logger.log(600, "Socket exception while downloading " + filename + ": " + e.getMessage());
			// No file is kept here either, because success is still false when the finally block
			// runs.
			return DOWNLOADING_OUTCOME;
		}
		catch (Exception e)
		{
			// Wrap all other exceptions in a UIProcessException, including the full URL of the attempted download.
			throw new UIProcessException(e, "ErrorRunningAction", "Failed to download file " + filename
				+ " from URL " + fullDownloadUrl.toString() + " - "  + e.getMessage());
		}
		finally {
			// Clean up if we have not completed successfully. Remove the partial download.
			if (! success)
			{
				// Runs after the return value is computed and also when an exception propagates;
				// the result of delete is ignored.
				file.delete();
			}
		}
	}

}
