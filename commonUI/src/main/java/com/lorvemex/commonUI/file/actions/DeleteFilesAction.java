package com.lorvemex.commonUI.file.actions;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.commonUI.CommonUIOutcomes;
import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.utilities.FileUtils;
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

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Deletes files within the specified directory that begin with the specified prefix.
 * If an extension is specified as a filter, files without this extension will
 * also be ignored.
 */
@Inputs({
    @Input(name = "lorvemex.commonUI.SourceDirectory", type = String.class, required = true),
    @Input(name = DeleteFilesAction.PREFIX_DATA_NAME, type = String.class, required = true),
    @Input(name = "lorvemex.commonUI.FileType", type = String.class)
})
@Outputs({})
@Outcomes({"Success", "lorvemex.commonUI.NoSuchDirectory"})
public class DeleteFilesAction 
implements IUIAction {
    
    public static final String PREFIX_DATA_NAME = "lorvemex.commonUI.FileNamePrefix";
    public static final IApplicationProcessDataType PREFIX_DATA = new ApplicationProcessDataType(PREFIX_DATA_NAME, String.class.getName()); 
    
    /** Rogue Serial ID */
    private static final long serialVersionUID = 1L;
    private static Logger logger = Logger.getLogger(DeleteFilesAction.class.getName());

    /**
     * Constructor.
     */
    public DeleteFilesAction() {
    }
    
    /**
     * Deletes files from the specified directory argument.
     * @param inputData The input data.
     * @param outputData The output data.
     * @return A status of the outcome of this action, which will be 
     * {@link CoreUIOutcomes#SUCCESS_OUTCOME} if successful.
     */
    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) 
    throws UIProcessException, ApplicationProcessException {

        // Does the specified directory exist?
        String sourceDir = UIActionFunctions.getRequiredDataItem(inputData, CommonUIDataTypes.SOURCE_DIRECTORY_DATA);
        String prefix = UIActionFunctions.getRequiredDataItem(inputData, DeleteFilesAction.PREFIX_DATA);
        String filterExtension = UIActionFunctions.getOptionalDataItem(inputData, CommonUIDataTypes.FILE_TYPE_DATA);
        File sourceFile = new File(sourceDir);
        // Only existence is checked; the separate outcome lets a process tell a missing directory
        // from a run that matched nothing.
        if (!sourceFile.exists()) {
            return CommonUIOutcomes.NO_SUCH_DIRECTORY_OUTCOME;
        }
        
        // Set up allowed prefixes
        List<String> prefixes = new ArrayList<String>();
        // Comma-separated prefixes each match on their own, e.g. "log,tmp" deletes names starting
        // with either.
        if (prefix.contains(",")) {
            prefixes.addAll(Arrays.asList(StringUtils.splitCommaDelimitedString(prefix)));
        } else {
            prefixes.add(prefix);
        }
        
        // List and delete all files that meet the criteria
        File[] files = sourceFile.listFiles();
        if (files == null) {
            return CommonUIOutcomes.NO_SUCH_DIRECTORY_OUTCOME;
        }
        List<String> deletedFiles = new ArrayList<String>();
        // Directories inside the source are treated like files and are removed too when their
        // names match, provided they are empty.
        for(File currentFile : files) {
            String currentFileExt = FileUtils.getFileExtension(currentFile.getName());
            boolean matchesPrefix = false;
            for (String pref : prefixes) {
                // Matching is case-insensitive and ignores spaces around each prefix, so "log,
                // TMP" also matches "tmp1.txt".
                if (currentFile.getName().toLowerCase().startsWith(pref.toLowerCase().trim())) {
                    matchesPrefix = true;
                    break;
                }
            }
            // With no file type set every prefix match is deleted; otherwise the extension must
            // also match, ignoring case.
            if ((StringUtils.isEmpty(filterExtension) || currentFileExt.equalsIgnoreCase(filterExtension)) && matchesPrefix) {
                logger.log(300, "Deleting file '" + currentFile + "'");

                boolean deleted = currentFile.delete();
                if (!deleted) {
                    logger.log(1000, "Could not delete file '" + currentFile + "'");
                }
                // Names are recorded even when the delete failed, so the summary count includes
                // files that could not be removed.
                deletedFiles.add(currentFile.getName());
            } else {
                logger.log(300, "Not processing file " + currentFile + " as it isn't included in filter criteria");
            }
        }
        
        // Log a summary of the deleted files
        logger.log(600, "Deleted " + deletedFiles.size() + " files from directory '" + sourceDir + "': " + deletedFiles.toString());
        
        // All done
        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }
}
