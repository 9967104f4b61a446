/*
 * Streams a file to the browser as an attachment through the current JSF response. execute picks a
 * source in order: supplied content or a server file, when the file name is non-empty and either
 * content is given or that path exists; then a remote URL; otherwise NotFound. downloadFile sets
 * the headers, copies bytes to the servlet output stream and then marks the JSF response complete.
 * downloadRemoteFile saves the URL contents into a temporary file under the application home,
 * hands that file to downloadFile and deletes it afterwards. I/O failures while streaming are
 * logged, not rethrown, so the action still reports Success.
 */
package com.lorvemex.commonUI.actions;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.NetworkUtils;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

import javax.faces.context.FacesContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

/**
 * An action used to download a file to the user's device.
 */
@Inputs( { 
	// execute reads FileName through getOptionalDataItem, so a missing name falls through to the
	// URL branch or NotFound.
	@Input( name = "lorvemex.commonUI.FileName",
			type = String.class,
			required = true ),
	@Input( name = "lorvemex.commonUI.TargetFilename",
			type = String.class ),
	@Input( name = "lorvemex.commonUI.DownloadUrl",
			type = String.class ),
	@Input( name = DownloadFileAction.FILE_CONTENT_DATA_NAME,
			type = Object.class )
})
@Outputs( { } )
@Outcomes( {
	"NotFound",
	"Success"
} )
public class DownloadFileAction implements IUIAction {
	/** Serial version UID */
	private static final long serialVersionUID = 1L;
	
	/** The Lorvemex logger */
	private static Logger	logger =
		Logger.getLogger(DownloadFileAction.class.getName());

	// execute casts this item to a byte array, and a non-null value is streamed in place of the
	// server file.
	public static final String FILE_CONTENT_DATA_NAME = "lorvemex.commonUI.FileContent";
	public static final IApplicationProcessDataType FILE_CONTENT_DATA =
		new ApplicationProcessDataType( FILE_CONTENT_DATA_NAME,
										Object.class.getName() );

	/**
	 * Execute method
	 * 
	 * @see com.lorvemex.coreUI.actions.IUIAction#execute(com.lorvemex.core.application.process.IApplicationProcessData, com.lorvemex.core.application.process.IApplicationProcessData)
	 */
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData,
											  IApplicationProcessData outputData) 
		throws UIProcessException,
			   ApplicationProcessException 
	{
		// Both data sets are checked up front so a null is reported with a clear message before
		// any lookup.
		if (inputData == null || outputData == null) 
		{
			throw new NullPointerException("Input and output data cannot be null.");
		}
		
		String fileName; 
		String targetFileName;
		String downloadUrl;
		
		// Get the inputs
		fileName = (String)UIActionFunctions.getOptionalDataItem(inputData, 
																 CommonUIDataTypes.FILE_NAME_DATA);
		// TargetFilename defaults to fileName, so without a target the browser is offered the base
		// name of the server path.
		targetFileName = (String)UIActionFunctions.getOptionalDataItem(inputData, 
																	   CommonUIDataTypes.TARGET_FILENAME_DATA, 
																	   fileName);
		downloadUrl = (String)UIActionFunctions.getOptionalDataItem( inputData,
															 		 CommonUIDataTypes.DOWNLOAD_URL_DATA );
		byte[] fileContent = (byte[])UIActionFunctions.getOptionalDataItem( inputData,
															 				FILE_CONTENT_DATA );
		
		// With supplied content, fileName only needs to be non-empty and is used for naming;
		// without content, the file must exist at that path.
		if ( StringUtils.notEmpty ( fileName ) && ( ( fileContent != null ) || ( new File( fileName ).exists() ) ) )
		{
			//sort out filename
			int lastSeparator =
				Math.max( targetFileName.lastIndexOf( '\\' ),
						  targetFileName.lastIndexOf( '/' ) );
			// Both separators are checked so Windows and Unix paths reduce to their last segment,
			// e.g. a target ending in "exports/report.csv" becomes "report.csv".
			if ( lastSeparator != -1 )
			{
				targetFileName = targetFileName.substring( lastSeparator + 1 );
			}
			downloadFile( fileName, 
						  targetFileName, 
						  fileContent);
		}
		else if ( StringUtils.notEmpty ( downloadUrl ) )
		{
			// targetFileName already defaults to fileName, so this fails only when both the target
			// and the file name are empty.
			if ( StringUtils.isEmpty ( targetFileName ) )
			{
				throw new UIProcessException( "MissingData",
											  "Valid " + CommonUIDataTypes.TARGET_FILENAME_DATA.getName() + " required when " +
											  CommonUIDataTypes.DOWNLOAD_URL_DATA.getName() + 
											  " is used." );
			}
			
			downloadRemoteFile( downloadUrl,
					  			targetFileName );
		}
		else
		{
			// Neither a usable local source nor a URL was given; nothing is written to the
			// response.
			return CoreUIOutcomes.NOT_FOUND_OUTCOME;
		}
	
		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}
	
	/**
	 * Download a file to the client
	 * 
	 * @param fullname The full name of the file on the server (optional).
	 * @param targetFileName The base name of the file.
	 * @param fileContent The content of the file (optional).
	 * 
	 * @throws UIProcessException
	 */
	private void downloadFile( String fullname,
							   String targetFileName,
					   		   byte[] fileContent )
		throws UIProcessException
	{
		// Nothing is written if another component has already completed this response.
		FacesContext ctx = FacesContext.getCurrentInstance();
		if (!ctx.getResponseComplete()) 
		{
			HttpServletResponse response = 
				(HttpServletResponse)(ctx.getExternalContext().getResponse());

			// The generic content type plus an attachment disposition asks the browser to save the
			// file; the name is sent in double quotes.
			response.setContentType("application/download");
			response.setHeader("Content-Disposition","attachment;filename=\"" + 
					targetFileName + '\"');

			ServletOutputStream outStream = null;
			BufferedInputStream inStream = null;
			try
			{
				outStream = response.getOutputStream();
				
				// Supplied content wins over the path, so fullname is not opened when content is
				// present.
				if ( fileContent != null )
				{
					// Read from the supplied file data
					inStream = new BufferedInputStream( new ByteArrayInputStream( fileContent ) );
				}
				else
				{
					// Read from the file itself
					inStream = new BufferedInputStream( new FileInputStream( fullname ) );
				}
				// The length comes from available() on the freshly opened stream before any read.
				response.setContentLength( inStream.available() );
				// Copies in 64 KB chunks until read returns -1.
				byte[] buffer = new byte[ 65536];
				int bytesIn = inStream.read(buffer);
				while (bytesIn != -1)
				{
					outStream.write(buffer, 0, bytesIn);
					bytesIn = inStream.read(buffer);
				}
			}
			catch (IOException e)
			{
				// The error is only logged; the caller still returns Success.
				logger.log(1000, "Failed to download file.", e);
			}
			finally
			{
				// Flush and close errors are swallowed one at a time so the input stream is still
				// closed and the response is still marked complete.
				if (outStream != null)
				{
					try
					{
						outStream.flush();
					}
					catch (IOException e)
					{;}

					try
					{
						outStream.close();
					}
					catch (IOException e)
					{;}
				}
				
				if ( inStream != null )
				{
					try
					{
						inStream.close();
					}
					catch ( IOException e )
					{;}
				}

				// Tells JSF the response is finished, so the rest of the request lifecycle does
				// not render a page over the streamed bytes.
				ctx.responseComplete();
			}
		}
	}
	
	// Copies the URL contents into a temporary file first, then serves that file through
	// downloadFile and removes it.
	private void downloadRemoteFile( String remoteUrl,
									 String targetFileName )
			throws UIProcessException
	{				
		// First retrieve the file into a temporary buffer
		InputStream inputStream = null;
		FileOutputStream fos = null;
		File tempFile = null;
		int bytesRead = 0;
		boolean downloaded = false;
		String tempFolderName = null;
		
		try
		{
			URLConnection urlConnection = NetworkUtils.openConnection( remoteUrl );
			inputStream = urlConnection.getInputStream();
			byte[] bytes = new byte[2048];
			
			// The folder is the application home plus the Common.TemporaryFolder property, "temp"
			// when unset; it is created with any missing parents.
			tempFolderName = ( PropertyRegistry.getApplicationHome() +
													 			File.separator +
													 			PropertyRegistry.getCoreConfigs().getProperty(
													 					"Common.TemporaryFolder",
													 					"temp" ) );
			
			File tempFolder = new File( tempFolderName );
			if( !tempFolder.exists() )
			{
				tempFolder.mkdirs();
			}
			
			// createTempFile gives a unique name with the "download" prefix and the default
			// suffix, so concurrent downloads do not share a file.
			tempFile = File.createTempFile( "download", null, tempFolder );

			fos = new FileOutputStream( tempFile );
		
			while ( ( bytesRead = inputStream.read( bytes, 
												   	0, 
												   	bytes.length ) ) != -1 )
			{
				fos.write( bytes, 0, bytesRead );
			}
			// Set only after the whole stream is copied, so an interrupted copy is treated as a
			// failure below.
			downloaded = true;
		}
		catch ( IOException e )
		{
			logger.log( 1000, 
						"Failed to download the remote file to local file system." +
							 	( tempFile != null ? tempFile.getAbsolutePath() : "" ),
						e );
		}
		finally
		{
			// Both streams are closed before the temp file is read back for the client.
			if ( fos != null )
			{
				try
				{
					fos.close();
				}
				catch ( IOException e )
				{;}
			}
			if ( inputStream != null )
			{
				try
				{
					inputStream.close();
				}
				catch ( IOException e )
				{;}
			}
		}
				
		// Now that we have the file in local system, call download
		if ( downloaded && tempFile != null && tempFile.exists() )
		{
			try
			{
				// Null content makes downloadFile read from the temp file's path.
				downloadFile( tempFile.getAbsolutePath(),
							  targetFileName,
							  null );
			}
			finally
			{		
			    // Remove the local temporary file
				try
    			{
					// Runs even if downloadFile throws; a SecurityException is logged, and a false
					// return from delete is ignored.
					tempFile.delete();
    			}
    			catch ( SecurityException e )
    			{
	    			logger.log( 1000,
									"Failed to remove temporary file " +
    								tempFile.getAbsolutePath() );
    			}
			}
		}
		else
		{
			// On failure, any partial temp file is removed and the error names its path, or the
			// target name when no temp file was made.
			if ( tempFile != null )
			{
				tempFile.delete();
			}
			throw new UIProcessException( "GeneralError",
					"Failed to create a local file " +
						( tempFile != null ? tempFile.getAbsolutePath() : targetFileName ) +
						" to be rendered." );
		}
						
		return;
	}
					
}
