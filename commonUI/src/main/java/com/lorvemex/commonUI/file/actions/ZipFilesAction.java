package com.lorvemex.commonUI.file.actions;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * This Zip process takes in a list of files to zip.
 * It then produces a new zip containing all these files as entries.
 * Optionally it will afterwards delete the original files.
 * 
 */
@Inputs( 
		{ 	
			@Input( name=ZipFilesAction.FILE_LIST_DATA_NAME, type=List.class ), 
			@Input( name="lorvemex.commonUI.File", type=File.class ), 
			@Input( name="lorvemex.commonUI.ZipFileName", type=String.class ), 
			@Input( name=ZipFilesAction.DELETE_FILES_DATA_NAME, type=Boolean.class )
		} 
)
@Outputs( 
		{ 
			@Output( name="lorvemex.commonUI.ZipFileName", type=String.class)
		} 
)
@Outcomes(
	{	"Success" 
	}
) 
public class ZipFilesAction implements IUIAction 
{
	private static final long serialVersionUID = 1L;
	
	private static Logger logger = Logger.getLogger(ZipFilesAction.class.getName());
	public static final String DEFAULT_ZIP_FILE_NAME = "ListFiles";
	
	public static final String DELETE_FILES_DATA_NAME = "lorvemex.commonUI.DeleteFiles";
	public static final IApplicationProcessDataType DELETE_FILES_DATA = new ApplicationProcessDataType(ZipFilesAction.DELETE_FILES_DATA_NAME, Boolean.class.getName());
	
	public static final String FILE_LIST_DATA_NAME = "lorvemex.commonUI.FileList";
	public static final IApplicationProcessDataType FILE_LIST_DATA = new ApplicationProcessDataType(ZipFilesAction.FILE_LIST_DATA_NAME, List.class.getName());

	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData input, IApplicationProcessData output) 
	throws UIProcessException, ApplicationProcessException 
	{
		// Either a non-empty file list or an existing single file must be supplied; the list wins
		// when both are given.
		List<File> fileList = (List<File>)UIActionFunctions.getOptionalDataItem(input, FILE_LIST_DATA_NAME);	
		File file = (File)UIActionFunctions.getOptionalDataItem(input, "lorvemex.commonUI.File");	
		String ZipFileName = (String)UIActionFunctions.getRequiredDataItem(input, CommonUIDataTypes.ZIP_FILE_NAME_DATA);
		
		// Missing delete flag defaults to false, so originals are kept unless asked otherwise.
		Boolean deleteFiles = (Boolean)UIActionFunctions.getOptionalDataItem(input, DELETE_FILES_DATA, false);
		
		if ( ( fileList == null ) || ( fileList.size() == 0 ) )
		{
			if ( ( file == null ) || ( file.exists() == false ) ) 
			{
				logger.log(800, "File(s) not specified.");
				throw new ApplicationProcessException("File(s) not specified.");
			}
		}
		
		// A null list with a missing file passed the check above only if the list was empty, so
		// here file is known to exist; an empty non-null list is kept as is and produces an empty
		// zip.
		if ( ( fileList == null ) && ( file.exists() == true ) )
		{
			// a single file has been specified, so just create a list with just that single file on it
			fileList = new ArrayList<File>(1);  // there is only one file, so set the list capacity to 1.
			fileList.add(file);
		}
		
		ZipOutputStream out = null;
		BufferedInputStream in = null;
		// One 64 KB buffer is reused for every file.
		byte[] buffer = new byte[64 * 1024];
		try
		{
			File zipFile = new File(ZipFileName);
			
			// Creates the file only if absent, so an existing zip is overwritten by the stream
			// below rather than rejected.
			zipFile.createNewFile();
			
			if ( zipFile.canWrite() == false )
			{
				logger.log(800, "Invalid zipfile specified");
				throw new ApplicationProcessException("Invalid zipfile specified.");
			}

			out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));

			for(File f: fileList) 
			{
				// The zip file may appear in its own input list; reading it while writing it would
				// never end cleanly, so it and directories are skipped.
				if ( (f.isDirectory()) || (f.equals(zipFile)) )  // if the file appears to be a directory or is the zip file itself then skip this file.
				{
					continue;
				}
				
				in = new BufferedInputStream(new FileInputStream(f));
				try 
				{
					// Entries use only the file name, so two files with the same name in different
					// folders collide and the zip write throws.
					out.putNextEntry(new ZipEntry(f.getName()));
					for(int l=in.read(buffer); l != -1; l=in.read(buffer))
						out.write(buffer, 0, l);
				}
				finally
				{
					// close the entry and then close the stream.
					out.closeEntry();
					in.close();
				}
			}
			
			// Closed before deleting so the zip is complete on disk before any source is removed.
			out.close();
			
			if ( deleteFiles )
			{
				for(File f: fileList) 
				{
					// Uses the same skip rule as the zip loop, so only files actually added are
					// deleted; a false return from delete is ignored.
					if ( (f.isDirectory()) || (f.equals(zipFile)) )  // if the file appears to be a directory or is the zip file itself then skip this file.
						continue;
					f.delete();
				}
			}
			
			// The output name is the input path unchanged, not the resolved absolute path.
			output.setData(CommonUIDataTypes.ZIP_FILE_NAME_DATA, ZipFileName);
		}
		catch (IOException e) 
		{
			String msg = "Failed to zip files - " + e.getMessage();
			logger.log(1000, msg);
			throw new UIProcessException(e);
		}
		finally
		{	
			// Closes the last input stream if an exception escaped the loop; close errors are
			// swallowed so the original failure is the one reported.
			if ( in != null )
			{
				try 
				{
					in.close();
				} 
				catch (Exception e) { }
			}
				
			if ( out != null )
			{
				try 
				{
					// Finish and close are repeated here for the failure path; after a normal
					// close these calls are expected to be harmless and any error is ignored.
					out.finish();
				} 
				catch (Exception e) { }
				
				try 
				{
					out.close();
				} 
				catch (Exception e) { }
			}
		}
		
		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}

	
}
