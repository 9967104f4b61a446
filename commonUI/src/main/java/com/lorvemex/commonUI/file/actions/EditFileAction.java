/*
 * Applies text substitutions to a single text file, line by line, and rewrites the file only when
 * something changed. execute builds the path from an optional directory and a required file name.
 * It merges an optional search/replace pair into the substitution map, reads every line through
 * loadFile, applies each map entry to each line, strips comment markers from changed lines, and
 * hands the edited list to saveFile. The outcome reports whether the file was missing, left
 * unchanged or rewritten, and read or write failures surface as UIProcessException.
 */
package com.lorvemex.commonUI.file.actions;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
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

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The directory path is optional; when it is absent the file name is used as given, relative or
 * absolute.
 */
@Inputs({
    @Input(name = "lorvemex.commonUI.DirectoryPath", type = String.class),
    @Input(name = "lorvemex.commonUI.FileName", type = String.class, required = true),
    @Input(name = EditFileAction.COMMENT_END_DATA_NAME, type = String.class),
    @Input(name = EditFileAction.COMMENT_START_DATA_NAME, type = String.class),
    @Input(name = EditFileAction.SUBSTITUTION_MAP_DATA_NAME, type = Map.class)
})
@Outputs({
    // The resolved full path is written back under the same key as the input file name, replacing
    // the caller's value.
    @Output(name = "lorvemex.commonUI.FileName", type = String.class)
})
@Outcomes({"NoData","NotFound","Success"})
public class EditFileAction 
implements IUIAction {
    
    /** Rogue Serial ID */
    private static final long serialVersionUID = 1L;
    
    // Each name constant is paired with a data type that carries the Java type name, and execute
    // reads its inputs through these pairs.
    public static final String SEARCH_STRING_DATA_NAME = "lorvemex.commonUI.SearchString"; 
    public static final IApplicationProcessDataType SEARCH_STRING_DATA = new ApplicationProcessDataType(SEARCH_STRING_DATA_NAME, String.class.getName());
    public static final String REPLACE_STRING_DATA_NAME = "lorvemex.commonUI.ReplaceString"; 
    public static final IApplicationProcessDataType REPLACE_STRING_DATA = new ApplicationProcessDataType(REPLACE_STRING_DATA_NAME, String.class.getName());
    public static final String SUBSTITUTION_MAP_DATA_NAME = "lorvemex.commonUI.SubstitutionMap";
    public static final IApplicationProcessDataType SUBSTITUTION_MAP_DATA = new ApplicationProcessDataType(SUBSTITUTION_MAP_DATA_NAME, Map.class.getName());
    public static final String COMMENT_START_DATA_NAME = "lorvemex.commonUI.CommentStart";
    public static final IApplicationProcessDataType COMMENT_START_DATA = new ApplicationProcessDataType(COMMENT_START_DATA_NAME, String.class.getName());
    public static final String COMMENT_END_DATA_NAME = "lorvemex.commonUI.CommentEnd";
    public static final IApplicationProcessDataType COMMENT_END_DATA = new ApplicationProcessDataType(COMMENT_END_DATA_NAME, String.class.getName());

    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) 
    throws UIProcessException, ApplicationProcessException {
        
        // Set up file to process
        String fileName = UIActionFunctions.getRequiredDataItem(inputData, CommonUIDataTypes.FILE_NAME_DATA);
        // Either slash counts as a trailing separator, so "conf/" + "app.ini" gives
        // "conf/app.ini", while "conf" gets File.separatorChar inserted before the name.
        String directoryName = UIActionFunctions.getOptionalDataItem(inputData, CommonUIDataTypes.DIRECTORY_PATH_DATA);
        if (StringUtils.notEmpty(directoryName)) {
            if (!directoryName.endsWith("\\") && !directoryName.endsWith("/")) {
                directoryName += File.separatorChar; 
            }
            fileName = directoryName + fileName;
        }
        // The output path is set before the existence check, so callers receive the resolved path
        // even when the outcome is NotFound.
        outputData.setData(CommonUIDataTypes.FILE_NAME_DATA, fileName);
        
        // Set up find and replace strings
        Map<String,String> substitutionMap = UIActionFunctions.getOptionalDataItem(inputData, SUBSTITUTION_MAP_DATA);
        String searchString = UIActionFunctions.getOptionalDataItem(inputData, SEARCH_STRING_DATA);
        String replaceString = UIActionFunctions.getOptionalDataItem(inputData, REPLACE_STRING_DATA);        
        // There must be something to search for!
        if (substitutionMap == null && searchString == null) {
            // Only the case where both are null fails here; a non-null but empty search string
            // with no map passes this check, adds nothing, and ends as NoData.
            throw new UIProcessException("MissingData", "The variable '" + SUBSTITUTION_MAP_DATA_NAME + "' or '" + EditFileAction.SEARCH_STRING_DATA_NAME + "' is required as an input");
        }
        if (substitutionMap == null) {
            substitutionMap = new HashMap<String,String>();
        }
        // A non-empty search string becomes one more map entry, overriding any map entry with the
        // same key.
        if (StringUtils.notEmpty(searchString) && StringUtils.notEmpty(searchString)) {
            substitutionMap.put(searchString, replaceString);
        }
        
        // Is the runtime comments syntax explicitly set?
        String commentStart = UIActionFunctions.getOptionalDataItem(inputData, COMMENT_START_DATA);
        // Both markers are optional, and each one that is empty is simply not stripped.
        String commentEnd = UIActionFunctions.getOptionalDataItem(inputData, COMMENT_END_DATA);

        // Does the specified file exist?
        File file = new File(fileName);
        if (!file.exists()) {
            return CoreUIOutcomes.NOT_FOUND_OUTCOME;            
        }
        
        // The whole file is held in memory as a list of lines without terminators, so edits are
        // made in place in this list.
        List<String> lines = this.loadFile(file);
        boolean fileChanged = false;
        for (int index = 0; index < lines.size(); index++) {
            String line = lines.get(index);
            boolean lineChanged = false;
            // Replace all occurrences of each pair of strings in the substitution map
            for (String find : substitutionMap.keySet()) {
                String replace = substitutionMap.get(find);
                // A null replacement deletes the matched text instead of inserting "null".
                if (replace == null) {
                    replace = "";
                }
                if (line.indexOf(find) != -1) {
                    line = StringUtils.findAndReplace(line, find, replace);
                    lineChanged = true;
                }
                // Carry on until all search strings have been replaced
            }
            // Remove any comment characters from the edited line
            if (lineChanged) {
                // Comment markers are removed only from lines where a substitution happened;
                // untouched lines keep them.
                if (StringUtils.notEmpty(commentStart)) {
                    line = StringUtils.findAndReplaceLeftMost(line, commentStart, "");
                }
                if (StringUtils.notEmpty(commentEnd)) {
                    line = StringUtils.findAndReplaceRightMost(line, commentEnd, "");
                }
                lines.set(index, line);
                fileChanged = true;
            }
        }
        
        // Success means at least one line changed and the file was rewritten; otherwise the file
        // on disk is left untouched and NoData is returned.
        if (fileChanged) {
            this.saveFile(file, lines);            
            return CoreUIOutcomes.SUCCESS_OUTCOME;
        } else {
            return CoreUIOutcomes.NO_DATA_OUTCOME;            
        }
    }

    // Reads the file through FileReader, which uses the platform default charset; the initial
    // capacity of 100 is only a sizing hint.
    private List<String> loadFile(File file) 
    throws UIProcessException {
        BufferedReader reader = null;
        List<String> lines = new ArrayList<String>(100);
        try {
            reader = new BufferedReader(new FileReader(file));
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } catch (IOException e) {
            // The IOException is wrapped with the absolute path so the failing file is
            // identifiable from the process error.
            throw new UIProcessException(e, "ErrorRunningAction", "Error reading file " + file.getAbsolutePath());
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception ex) {
                // Do nothing
            }
        }
        return lines;
    }

    // Rewrites the file by writing a sibling temp file (original path plus ".tmp"), then deleting
    // the original and renaming the temp file into its place.
    private void saveFile(File file, List<String> lines)
    throws UIProcessException {
        FileWriter writer = null;
        try {
            
            // Write to a temp file
            File tempFile = new File(file.getAbsolutePath() + ".tmp");
            // Clears any leftover temp file from an earlier run; the result is ignored because the
            // file usually does not exist.
            tempFile.delete();
            writer = new FileWriter(tempFile);
            for (String l : lines) {
                // Every line gets a CRLF terminator regardless of the endings the original file
                // used.
                writer.write(l + "\r\n");
            }
            writer.close();
            // Nulling the writer after an explicit close stops the finally block from closing it a
            // second time.
            writer = null;
            
            // Delete the original and rename the temp file
            if (!file.delete()) {
                throw new IOException("Unable to delete " + file.getAbsolutePath());
            }
            if (!tempFile.renameTo(file)) {
                throw new IOException("Unable to rename " + tempFile.getAbsolutePath() + " to " + file.getAbsolutePath());
            }

        } catch (IOException e) {
            throw new UIProcessException(e, "ErrorRunningAction", "Error writing file " + file.getAbsolutePath());
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (Exception ex) {
                // Do nothing
            }            
        }
    }
}
