/*
 * Copies files from a source directory to a target directory by reading four inputs and passing
 * them to the process method it inherits from MoveAllToDirectoryAction. That method does the file
 * work and picks the outcome. Apart from its constructor, execute is the only member declared
 * here, and it passes false as the final argument to process.
 */
package com.lorvemex.commonUI.file.actions;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Outputs;

/**
 * This action will copy all files from one directory to another
 *
 * Inputs  : SourceDirectoryData, TargetDirectoryData
 * Outputs : 
 * Outcomes: 
 *        Success     : The copy process completed without error
 *        NoSuchDirectory : The source or destination directory does not exist
 * 
 */
@Inputs({
    @Input(name="lorvemex.commonUI.SourceDirectory", type=String.class, required=true),
    @Input(name="lorvemex.commonUI.TargetDirectory", type=String.class, required=true),
    @Input(name="lorvemex.commonUI.SourceDirectoryMustExist", type=Boolean.class),
    @Input(name="lorvemex.commonUI.FileExtensionData", type=String.class)
})
@Outputs({
})
@Outcomes({"Success","lorvemex.commonUI.NoSuchDirectory"})
public class CopyAllToDirectoryAction
    extends MoveAllToDirectoryAction
{
    /**
     * Required.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * Constructor.
     */
    public CopyAllToDirectoryAction()
    {
    }

    /**
     * {@inheritDoc}
     */
    public IApplicationProcessOutcome execute(
            IApplicationProcessData inputData, IApplicationProcessData outputData) 
        throws ApplicationProcessException
    {
        String sourceDir = UIActionFunctions.getRequiredDataItem(inputData, CommonUIDataTypes.SOURCE_DIRECTORY_DATA);
        String targetDir = UIActionFunctions.getRequiredDataItem(inputData, CommonUIDataTypes.TARGET_DIRECTORY_DATA);
        // No default is given for the extension; it goes to process as read, and its handling is
        // left to that method.
        String fileExtension  = UIActionFunctions.getOptionalDataItem(inputData, CommonUIDataTypes.FILE_EXTENSION_DATA);
        // true is passed as the default, so process is told the source must exist unless
        // SourceDirectoryMustExist is supplied as false.
        boolean sourceDirMustExist  = UIActionFunctions.getOptionalDataItem(inputData, CommonUIDataTypes.SOURCE_DIRECTORY_MUST_EXIST_DATA, true);

        // The outcome is whatever process returns; the annotations declare Success and
        // lorvemex.commonUI.NoSuchDirectory.
        return process(sourceDir, targetDir, fileExtension, sourceDirMustExist, false);
    }
}
