/*
 * Serves a file from a named file repository by delegating to that repository's handler. execute
 * builds a remote path of the form repositoryPath/userId/fileName, skipping empty parts. It gets
 * the handler for the repository name from the factory, overrides the handler's endpoint when a
 * servlet URL is supplied, and asks it to retrieve and download the file under its own name. A
 * false result from the handler maps to NotFound, otherwise Success.
 */
package com.lorvemex.commonUI.actions;

import com.lorvemex.commonUI.file.repository.FileDownloadAction;
import com.lorvemex.commonUI.file.repository.FileRepositoryHandlerFactory;
import com.lorvemex.commonUI.file.repository.IFileRepositoryHandler;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

@Inputs( { 
	@Input( name = "lorvemex.commonUI.FileName",
			type = String.class,
			required = true ),
	@Input( name = "lorvemex.fileRepository.ServletUrl",
			type = String.class ),
	@Input( name = "lorvemex.fileRepository.RepositoryName",
			type = String.class ),
	@Input( name = "lorvemex.fileRepository.Path",
			type = String.class ),
	@Input( name = "lorvemex.coreUI.UserId",
			type = String.class )
} )
@Outputs( { } )
@Outcomes( {
	"NotFound",
	"Success"
} )
public class DownloadFileProxyAction
	implements IUIAction
{
	/** Serial version UID */
	private static final long serialVersionUID = 1L;
	
	@Override
	public IApplicationProcessOutcome execute( IApplicationProcessData inputData,
											   IApplicationProcessData outputData )
		throws UIProcessException,
			   ApplicationProcessException
	{
		// The same name is used in the remote path and as the download name given to the handler.
		String fileName = (String)UIActionFunctions.getRequiredDataItem( inputData, "lorvemex.commonUI.FileName" );
		
		String servletURL = 
			(String)UIActionFunctions.getOptionalDataItem( inputData,
														   FileDownloadAction.FILE_REPOSITORY_SERVLET_URL_DATA );
		// An empty name is passed to the factory when no repository is named.
		String repositoryName = 
			(String)UIActionFunctions.getOptionalDataItem( inputData,
														   FileDownloadAction.FILE_REPOSITORY_NAME_DATA,
														   "" );
		// Files are looked up under "ManualExports" unless another path is supplied; an explicit
		// empty path removes that segment.
		String repositoryPath =
			(String)UIActionFunctions.getOptionalDataItem( inputData,
														   FileDownloadAction.FILE_REPOSITORY_PATH_DATA,
														   "ManualExports" );
		String userId =
			(String)UIActionFunctions.getOptionalDataItem( inputData,
														   CoreUIDataTypes.USER_ID_DATA,
														   "" );
		
		// Example: with the default path, user "u1" and file "a.csv" this gives
		// "ManualExports/u1/a.csv"; with an empty user it gives "ManualExports/a.csv".
		String remoteFilePath = getFilePath( repositoryPath,
											 userId,
											 fileName );
		
		IFileRepositoryHandler handler =
			FileRepositoryHandlerFactory.getInstance().getHandlerForRepository( repositoryName );
	
		if ( StringUtils.notEmpty( servletURL ) )
		{
			// setEndpointURL is called only for a non-empty URL.
			handler.setEndpointURL( servletURL );
		}
		
		// A false result from the handler is the only route to NotFound.
		if ( !handler.retrieveFileAndDownload( remoteFilePath,
										 fileName ) )
		{
			return CoreUIOutcomes.NOT_FOUND_OUTCOME;
		}

		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}
	
	// Each non-empty repository or user segment gets a trailing "/", so an empty file name leaves
	// a path ending in "/"; all-empty input gives "".
	private String getFilePath( String repositoryPath,
								String userId,
								String fileName )
	{
		StringBuilder sb = new StringBuilder();
		
		if ( StringUtils.notEmpty( repositoryPath ) )
		{
			sb.append( repositoryPath ).append( "/" );
		}
		if ( StringUtils.notEmpty( userId ) )
		{
			sb.append( userId ).append( "/" );
		}
		if ( StringUtils.notEmpty( fileName ) )
		{
			sb.append( fileName );
		}
		
		return sb.toString();
	}
}
