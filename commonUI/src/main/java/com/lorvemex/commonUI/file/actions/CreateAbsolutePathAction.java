/*
 * Builds a path string by putting a directory in front of a file name when the name is relative,
 * and passes an absolute name through unchanged. The result is stored as the new file name. It
 * only builds the string: nothing is created or checked on disk, and it always returns Success.
 */
package com.lorvemex.commonUI.file.actions;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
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

import java.io.File;

/**
 * This action will create an absolute pathname from a directory path and a filename
 * It checks to see if the filename is already absolute, in which case it does nothing.
 *
 */
@Inputs({
    @Input(name="lorvemex.commonUI.DirectoryPath", type=String.class, required=true),
    @Input(name="lorvemex.commonUI.FileName", type=String.class, required=true)
})
@Outputs({
    @Output(name="lorvemex.commonUI.NewFilename", type=String.class)
})
@Outcomes({"Success"})
public class CreateAbsolutePathAction
    implements IUIAction
{
    /**
     * Required.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructor.
     */
    public CreateAbsolutePathAction()
    {
    }

    /**
     * {@inheritDoc}
     */
    public IApplicationProcessOutcome execute(
            IApplicationProcessData inputData, IApplicationProcessData outputData) 
        throws UIProcessException, ApplicationProcessException
    {
        String fileName = UIActionFunctions.getRequiredDataItem(inputData, CommonUIDataTypes.FILE_NAME_DATA);
        String dirName = UIActionFunctions.getRequiredDataItem(inputData, CommonUIDataTypes.DIRECTORY_PATH_DATA);
        
        // The absolute test is made on the name after placeholder resolution.
        File file = new File(StringUtils.resolvePlaceholders(fileName));
        if (!file.isAbsolute())
        {
            dirName = StringUtils.resolvePlaceholders(dirName);
            // Both separator characters are accepted, so a directory that already ends in one does
            // not get a second. For example, "/opt/app" with "data.xml" gives "/opt/app/data.xml",
            // while "C:\work\" with "data.xml" gives "C:\work\data.xml".
            if (!dirName.endsWith("/") && !dirName.endsWith("\\"))
            {
                dirName += '/';
            }
            
            fileName = dirName + fileName;
        }
        
        // Set on both branches, so later steps can always read the new name.
        outputData.setData(CommonUIDataTypes.NEW_FILENAME_DATA, fileName);

        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }
}
