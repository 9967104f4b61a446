/*
 * Uploads one named file to an FTP server as a UI action. execute reads the filename, credentials,
 * URL and the optional port and remote path from the input data, builds connection details, then
 * opens the connection, changes to the remote directory and uploads the file, in that order. All
 * FTP work goes through a helper that getHelper creates lazily unless setHelper supplied one
 * first. An IOException in any of the three steps gives the FailedToUpload outcome, otherwise the
 * outcome is Success, and the connection is closed in both cases.
 */
package com.lorvemex.commonUI.actions;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.commonUI.CommonUIOutcomes;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.communications.FTPConnectionDetails;
import com.lorvemex.core.communications.FTPHelper;
import com.lorvemex.core.communications.IFTPConnectionDetails;
import com.lorvemex.core.communications.IFTPHelper;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.io.IOException;

@Inputs({
   @Input(name = "lorvemex.commonUI.FileName", type = String.class, required = true),
   @Input(name = "lorvemex.commonUI.Password", type = String.class, required = true),
   @Input(name = "lorvemex.commonUI.URL", type = String.class, required = true),
   @Input(name = "lorvemex.commonUI.Port", type = String.class, required = false),
   @Input(name = "lorvemex.commonUI.Username", type = String.class, required = true),
   @Input(name = "lorvemex.commonUI.RemotePath", type = String.class, required = false)
	
})

@Outputs({
	
})

@Outcomes({
   "Success", 
   "FailedToUpload"
})

/**
 * Upload a file to the FTP server
 * 
 */
public class FTPUploadFileAction implements IUIAction 
{

	private static final long serialVersionUID = 1L;
	private static Logger logger = Logger.getLogger(FTPUploadFileAction.class.getName());
	
	private IFTPHelper helper;
	
    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData input,
                                              IApplicationProcessData output) 
                                              throws UIProcessException, ApplicationProcessException 
    {
        if(input==null || output==null) throw new UIProcessException("MissingData",
                                                                     "Input and output data cannot be null.");

        // get the required inputs
    	String filename = (String)UIActionFunctions.getRequiredDataItem(input, CommonUIDataTypes.FILE_NAME_DATA);
    	String password = (String)UIActionFunctions.getRequiredDataItem(input, CommonUIDataTypes.PASSWORD_DATA);
    	String url = (String)UIActionFunctions.getRequiredDataItem(input, CommonUIDataTypes.URL_DATA);
    	String username = (String)UIActionFunctions.getRequiredDataItem(input, CommonUIDataTypes.USERNAME_DATA);
    	
    	// get the optional inputs
    	String port = (String)UIActionFunctions.getOptionalDataItem(input, CommonUIDataTypes.PORT_DATA);
    	String remotePath = (String)UIActionFunctions.getOptionalDataItem(input, CommonUIDataTypes.REMOTE_PATH_DATA, "");    	

        // initialise the default outcome
        IApplicationProcessOutcome outcome = CommonUIOutcomes.FAILED_TO_UPLOAD_OUTCOME;

    	// setup the ftp connection details
    	IFTPConnectionDetails connection = new FTPConnectionDetails();
    	// When a port is given it is appended to the URL with a colon, so URL value u and port
    	// "21" give host "u:21". With no port, or an empty one, the URL is used unchanged.
    	String host = url;
    	if(!StringUtils.isEmpty(port))
    		host += ":" + port;
    	
    	connection.setHost(host);
    	connection.setUsername(username);
    	connection.setPassword(password);
    	
	    try
	    {
	    	// connect to the ftp server
	    	logger.log(400, "Connecting to FTP host '"+host+"' with username '"+username+"'");
        	// Each step runs only if the previous one returned normally. An IOException from any
        	// of them skips the rest and goes to the catch below.
        	getHelper().openConnection(connection);
        	
        	// change to the upload directory
        	logger.log(400, "Changing remote directory to '"+remotePath+"'");
    		getHelper().changeDirectory(remotePath);

    		// upload the file, by filename
    		logger.log(400, "Uploading file '"+filename+"' to '"+remotePath+"'");
        	getHelper().uploadFile(filename);
        }
	    catch(IOException ex)
	    {
	    	logger.log(1000, "Failed to upload file '"+filename+"' to remote directory '"+remotePath+"' on FTP host '"+host+"'", ex);
	    	// The failure outcome is returned here, but the finally block still runs first and
	    	// tries to close the connection, even when openConnection itself was the step that
	    	// failed.
	    	return outcome;
	    }
	    finally
	    {
	    	// An IOException on close is only logged, so it does not change the outcome already
	    	// decided by the upload steps.
	    	try
	    	{
	    		// close the connection
	        	logger.log(400, "Closing connection.");
	    		getHelper().closeConnection();
	    	}
	    	catch(IOException ex)
	    	{
		    	logger.log(1000, "Failed to close connection to FTP host '"+host+"'", ex);
	    	}
	    }
	    
	    // set the success outcome
        logger.log(300, "File '"+filename+"' successfully uploaded to URL '"+url+"'");
	  	// Reached only when all three FTP steps returned normally. Exceptions other than
	  	// IOException are not caught above and leave execute without an outcome.
	  	outcome = CoreUIOutcomes.SUCCESS_OUTCOME;
        
        // return the outcome
        return outcome;
    }

	// Creates an FTPHelper on first use and keeps it in the field, so later calls and later
	// executions on the same object reuse it.
	protected IFTPHelper getHelper()
	{
		if(helper==null) 
			helper = new FTPHelper();
		
		return helper;
	}
	
	// Replaces the helper that execute will use. Setting null makes getHelper create a new
	// FTPHelper on its next call.
	protected void setHelper(IFTPHelper helper)
	{
		this.helper = helper;
	}
}
