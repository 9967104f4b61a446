/*
 * Checks whether a named file exists and reports Success or NotFound. A relative name is looked up
 * under a target directory, unless the caller asks for relative names to count as not found. On
 * Success the File object is stored in the output data for later steps. Inputs are read by their
 * literal key strings. A missing file name, or a relative name with no target directory while that
 * flag is off, raises a MissingData exception instead of an outcome.
 */
package com.lorvemex.commonUI.file.actions;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.io.File;

/**
 * This action will check a file exists
 *
 * Inputs  : FilenameData
 * Outputs : FileData
 * Outcomes: 
 *        Success     : The file exists
 *        NotFound    : The file does not exist
 * 
 */
@Inputs({
    // execute reads these same keys as string literals, so a key renamed here must be renamed
    // there too.
    @Input(name="lorvemex.commonUI.FileName", type=String.class, required=true),
    @Input(name="lorvemex.commonUI.TargetDirectory", type=String.class),
    @Input(name="lorvemex.commonUI.RelativePathAsNotFound", type=Boolean.class)
})
@Outputs(
    @Output(name="lorvemex.commonUI.File", type=File.class)
)
@Outcomes({"Success","NotFound"})
public class CheckFileAction
    implements IUIAction
{
    /**
     * Required.
     */
    private static final long serialVersionUID = 1L;
    
    private static Logger logger = Logger.getLogger(CheckFileAction.class.getName());
    public CheckFileAction()
    {
    }

    /**
     * {@inheritDoc}
     */
    public IApplicationProcessOutcome execute(
            IApplicationProcessData inputData, IApplicationProcessData outputData) 
        throws UIProcessException, ApplicationProcessException
    {
        String fileName = null;
        
        if (inputData.containsNotNullData("lorvemex.commonUI.FileName"))
        {
            fileName = (String)inputData.getData("lorvemex.commonUI.FileName");

            String targetDir = null;
            if (inputData.containsNotNullData("lorvemex.commonUI.TargetDirectory"))
            {
                targetDir = (String)inputData.getData("lorvemex.commonUI.TargetDirectory");
            }
            // Defaults to false, so relative names are joined to the target directory unless this
            // input is set to true.
            boolean relativatePathAsNotFound = false;
            if (inputData.containsNotNullData("lorvemex.commonUI.RelativePathAsNotFound"))
            {
                relativatePathAsNotFound = (Boolean)inputData.getData("lorvemex.commonUI.RelativePathAsNotFound");
            }
            
            // Placeholders are resolved before the absolute test, so a placeholder that expands to
            // an absolute path skips the target directory.
            File file = new File(StringUtils.resolvePlaceholders(fileName));
            
            if (!file.isAbsolute())
            {
                // With the flag set this returns before the target directory is checked, so no
                // MissingData is thrown for a relative name in that case.
                if (relativatePathAsNotFound)
                    return CoreUIOutcomes.NOT_FOUND_OUTCOME;
                
                if (targetDir == null)
                {
                    throw new UIProcessException("MissingData", "The variable 'lorvemex.commonUI.TargetDirectory' is required as an input");
                }
                
                // For example, a target directory of "/data" and a name of "in.csv" give
                // "/data/in.csv".
                file = new File(targetDir + '/' + fileName);
            }

            // File.exists is also true for a directory, so a directory of that name counts as
            // found.
            if (file.exists())
            {
                outputData.setData(CommonUIDataTypes.FILE_DATA, file);
                return CoreUIOutcomes.SUCCESS_OUTCOME;
            }

            return CoreUIOutcomes.NOT_FOUND_OUTCOME;
        }
        else
        {
            throw new UIProcessException("MissingData", "The variable 'lorvemex.commonUI.FileName' is required as an input");
        }
    }
}
