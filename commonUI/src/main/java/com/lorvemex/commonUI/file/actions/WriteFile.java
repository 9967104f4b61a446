/*
 * Writes a byte array taken from the generic object input to a file and reports the file's
 * absolute path as an output. execute first resolves the destination from a File input or, failing
 * that, a file-name String. It then requires the object to be a non-null byte[], creates any
 * missing parent directories and writes the bytes through a FileOutputStream. Each missing or
 * wrongly typed input is raised as a UIProcessException, and the output is set only after the
 * write completes.
 */
package com.lorvemex.commonUI.file.actions;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * UI action used for writing a byte array object to a file. 
 */
@Inputs({
	@Input(name = "lorvemex.coreUI.Object", type = Object.class, required=true),
    @Input(name = "lorvemex.commonUI.File", type = File.class), 
    @Input(name = "lorvemex.commonUI.FileName", type = String.class)
})
@Outputs( 
	@Output(name = "lorvemex.commonUI.NewFilename", type = String.class)
)
@Outcomes("Success")
public class WriteFile implements IUIAction
{
	private static final long serialVersionUID = 1L;

	/**
	 * @see com.lorvemex.coreUI.actions.IUIAction#execute(com.lorvemex.core.application.process.IApplicationProcessData, 
	 * com.lorvemex.core.application.process.IApplicationProcessData)
	 */
	@Override
	public IApplicationProcessOutcome execute( IApplicationProcessData inputData, IApplicationProcessData outputData )
	throws UIProcessException, ApplicationProcessException
	{   		
		// Check either the File or FileName data are supplied.
		File file;
		
		// File wins over FileName when both are given. inputData must be non-null here, since it
		// is used directly.
		if (inputData.containsNotNullData(CommonUIDataTypes.FILE_DATA)) 
		{
			// Get the file input.
			file = (File)inputData.getData(CommonUIDataTypes.FILE_DATA);  
		}
		else
		{
		   	String fileName = null;
		   	
		   	// The destination is resolved before the object is checked, so when both are missing
		   	// the caller sees the file error first.
		   	if (!inputData.containsNotNullData(CommonUIDataTypes.FILE_NAME_DATA))
		    {
		        throw new UIProcessException("MissingData", "Either " +CommonUIDataTypes.FILE_DATA.getName()+" or " +CommonUIDataTypes.FILE_NAME_DATA.getName()+" is required as an input");    
		    }
		    
			fileName = (String)inputData.getData(CommonUIDataTypes.FILE_NAME_DATA);	
		    file =  new File(fileName);
		}
	        
	    /*
	     *  Read Object, must be byte[]
	     */
	    if (inputData.containsNotNullData(CoreUIDataTypes.OBJECT_DATA)) 
	    {
	        Object data = inputData.getData(CoreUIDataTypes.OBJECT_DATA);
	        
	        // Any other type, including a String, is refused rather than converted.
	        if (data instanceof byte[])
	        {
	            try 
	            {
	                /*
	                 * Create parent directory if required
	                 */
	                File dir = file.getParentFile();
	                // getParentFile is null for a bare name such as "out.bin", which then writes
	                // into the working directory with nothing to create.
	                if (dir != null && !dir.exists())
	                	dir.mkdirs();
	                
	                // FileOutputStream truncates an existing file, so earlier content is replaced
	                // rather than appended to.
	                FileOutputStream fos = new FileOutputStream(file);
	                try
	                {
	                	fos.write((byte[]) data);
	                }
	                finally
	                {
	                	// Closing in finally releases the handle even when write throws. A close
	                	// failure is itself an IOException and is reported by the catch below.
	                	fos.close();
	                }
	            }
	            catch (IOException ioe) 
                { 
                    throw new UIProcessException(ioe, "DatabaseError", "Error writing file '"+file.getAbsolutePath()+"'");
                }  
	        }
	        else
	        {
	            throw new UIProcessException("MissingData", "Data " +CoreUIDataTypes.OBJECT_DATA.getName()+ " must be a byte[]");    
	        }
	    }
	    else
	    {
	        throw new UIProcessException("MissingData", "Data " +CoreUIDataTypes.OBJECT_DATA.getName()+ " is required as an input");  
	    }

       
        /*
         * Assign the outputs
         */
        outputData.setData(CommonUIDataTypes.NEW_FILENAME_DATA, file.getAbsolutePath());
            
        // Reached only after a successful write, so NEW_FILENAME_DATA names the file just written.
        return CoreUIOutcomes.SUCCESS_OUTCOME;
	}
}
