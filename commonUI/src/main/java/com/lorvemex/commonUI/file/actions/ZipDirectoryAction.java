/*
 * Packs the regular files directly inside a source directory into one zip archive, can delete
 * those files afterwards, and reports the archive path. execute validates the source directory and
 * derives an archive name when none is given. It then checks that the archive can be written and
 * streams each file into its own ZipEntry through one shared 64 KB buffer. The stream is closed
 * before any deletion. Subdirectories are neither zipped nor deleted, and the archive itself is
 * skipped when it sits in the same directory. Validation failures raise
 * ApplicationProcessException, while I/O failures are logged and rethrown as UIProcessException.
 */
package com.lorvemex.commonUI.file.actions;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.utilities.DateUtils;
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

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * An action to zip up a directory's files. The directory name must be provided in the 
 * 'lorvemex.commonUI.SourceDirectory' variable.
 */
@Inputs({
	@Input(name = "lorvemex.commonUI.SourceDirectory", type = String.class),
    @Input(name = "lorvemex.commonUI.ZipFileName", type = String.class),
    @Input(name = ZipDirectoryAction.FILENAME_PREFIX_DATA_NAME, type = String.class),
    @Input(name = ZipDirectoryAction.DELETE_FILES_DATA_NAME, type = Boolean.class),
})
@Outputs(
	@Output(name = "lorvemex.commonUI.ZipFileName", type = String.class)	
)
@Outcomes("Success")
public class ZipDirectoryAction implements IUIAction
{
    private static final long serialVersionUID = 1L;
	private static Logger logger = Logger.getLogger(ZipDirectoryAction.class.getName());

	// Base of the derived archive name when no prefix is given; execute appends an underscore, a
	// timestamp and the extension.
	public static final String DEFAULT_ZIP_FILE_NAME = "All_Files";

	// Extra parameters. 
    public final static String DELETE_FILES_DATA_NAME = "lorvemex.commonUI.DeleteFiles";
    // Optional; treated as false when absent or null.
    public final static IApplicationProcessDataType DELETE_FILES_DATA = new ApplicationProcessDataType(DELETE_FILES_DATA_NAME, Boolean.class.getName());
    
    public final static String FILENAME_PREFIX_DATA_NAME = "lorvemex.commonUI.FilenamePrefix";
    // Optional first part of the derived archive name; an empty value falls back to
    // DEFAULT_ZIP_FILE_NAME.
    public final static IApplicationProcessDataType FILENAME_PREFIX_DATA = new ApplicationProcessDataType(FILENAME_PREFIX_DATA_NAME, String.class.getName());
    
	/**
     * {@inheritDoc}
     * 
     * @see com.lorvemex.coreUI.actions.IUIAction#execute(com.lorvemex.core.application.process.IApplicationProcessData,
     * com.lorvemex.core.application.process.IApplicationProcessData)
     */
    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
    throws UIProcessException, ApplicationProcessException
    {
		// Check for the source directory.
		if (inputData.containsNotNullData(CommonUIDataTypes.SOURCE_DIRECTORY_DATA) == false) 
		{
		    throw new UIProcessException("MissingData", "The variable '" +CommonUIDataTypes.SOURCE_DIRECTORY_DATA.getName()+ "' is required as an input");
		}

		// Made absolute so that the default archive name built from it, and any relative zip name
		// joined to it, end up as absolute paths.
		String sourceDirectory = new File((String)inputData.getData(CommonUIDataTypes.SOURCE_DIRECTORY_DATA)).getAbsolutePath();
		String zipFileName = (String)(inputData.containsNotNullData(CommonUIDataTypes.ZIP_FILE_NAME_DATA) ? inputData.getData(CommonUIDataTypes.ZIP_FILE_NAME_DATA) : null);
		
		if (zipFileName == null)
		{
		    // Work out the default file name.
		    zipFileName = sourceDirectory;
		    if (zipFileName.endsWith(File.separator) == false)
		        zipFileName = zipFileName + File.separator;
		    
		    // With source /data/out and no prefix this gives /data/out/All_Files, and the next
		    // line adds "_", the formatted current time and ".ZIP". A prefix of "Report" gives
		    // /data/out/Report_ followed by the same suffix.
		    zipFileName = zipFileName + (StringUtils.isEmpty((Object) UIActionFunctions.getOptionalDataItem(inputData, FILENAME_PREFIX_DATA)) ? DEFAULT_ZIP_FILE_NAME : UIActionFunctions.getOptionalDataItem(inputData, FILENAME_PREFIX_DATA));
            
		    zipFileName = zipFileName + "_" +DateUtils.formatYYYYMMDDhhmmss(DateUtils.getNow()) + ".ZIP"; 
		}

		// A missing or null flag falls back to false, so source files are kept by default.
		Boolean deleteFiles = (Boolean)(inputData.containsNotNullData(DELETE_FILES_DATA) ? inputData.getData(DELETE_FILES_DATA) : false);

		File dir = new File(sourceDirectory);
		
        // listFiles returns null when the path cannot be listed. An empty directory passes this
        // check and yields an archive with no entries.
        if (!dir.isDirectory() || !dir.exists() || dir.listFiles() == null)
        {
            logger.log(800,  "Invalid directory or no files found");
            throw new ApplicationProcessException("Invalid directory or no files found");
        }

        // Generate zip file
        ZipOutputStream out    = null;
        BufferedInputStream in = null;
        // One 64 KB buffer is reused for every file, and only the byte count reported by each read
        // is written from it.
        byte[] buffer          = new byte[64 * 1024];

        try
        {
            File zipFile = new File(zipFileName);
            // A relative zip name is placed inside the source directory, so "backup.zip" with
            // source /data/out becomes /data/out/backup.zip. A derived name is already absolute
            // and is used as is.
            if (!zipFile.isAbsolute())
            	zipFile = new File(sourceDirectory + File.separator + zipFileName);
            
            // Zip file must exist or user must have permissions to create it
            zipFile.createNewFile();
            
            // createNewFile leaves an existing archive in place, and the FileOutputStream below
            // then truncates it. If creation throws an IOException, control goes to the catch
            // below. canWrite confirms the file exists and is writable before any stream is
            // opened.
            if (!zipFile.canWrite())
            {
                logger.log(800,  "Invalid zipfile specified");
                throw new ApplicationProcessException("Invalid zipfile specified.");
            }

            // Initialise output stream
            out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));

            // Process files in directory
            for (File file : dir.listFiles())
            {
                // Ignore child directories or zip file itself 
                if (file.isDirectory() || file.equals(zipFile))
                    continue;

                in = new BufferedInputStream(new FileInputStream(file));

                // Each file becomes one entry named by its bare file name, so entries carry no
                // directory path.
                try
                {
                    // Create new entry for current file
                    out.putNextEntry(new ZipEntry(file.getName()));

                    // Loops until read returns -1, writing only the count each read reports, since
                    // the last chunk is usually shorter than the buffer.
                    int bytes = in.read(buffer);

                    // Read entire file and write to zip output stream
                    while (bytes != -1)
                    {
                        out.write(buffer, 0, bytes);
                        bytes = in.read(buffer);
                    }
                }
                finally
                {
                    // closeEntry and in.close run even when copying fails, so the entry is ended
                    // and the file handle is released.
                    out.closeEntry();
                    in.close();
                }
            }
            
            // Closing first means the archive is complete on disk before any source file is
            // removed.
            out.close();

            // Remove source files
            if (deleteFiles)
            {
                // The directory is listed again, and the same skip rule keeps subdirectories and
                // the archive itself from being deleted.
                for (File file : dir.listFiles())
                {
                    if (file.isDirectory() || file.equals(zipFile))
                        continue;

                    file.delete();
                }
            }
            
            // Store zipfile name in output variable
            outputData.setData(CommonUIDataTypes.ZIP_FILE_NAME_DATA, zipFile.getPath());
            
            // The output holds zipFile.getPath(), which is absolute in every naming case because
            // the source directory was made absolute.
            return CoreUIOutcomes.SUCCESS_OUTCOME;
        }
        catch(IOException e)
        {
            // Failures from both the archive checks and the copying end here, and the original
            // exception is kept as the cause.
            logger.log(1000,  "Failed to zip files - " + e.getMessage());
            throw new UIProcessException (e);
        }
        finally
        {
            // Cleanup runs on every exit path. Errors are swallowed so that a cleanup failure
            // cannot replace an exception already being thrown.
            if (in != null)
            {
                try { in.close(); } catch (Exception e) {}
            }
            if (out != null)
            {
                // finish completes the archive's trailing data if an earlier failure left the
                // stream open.
                try { out.finish(); } catch (Exception e) {}
                try { out.close();  } catch (Exception e) {}
            }
        }
	}
}
