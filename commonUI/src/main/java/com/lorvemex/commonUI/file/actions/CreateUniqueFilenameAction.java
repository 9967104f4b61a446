/*
 * Builds the full path for a new, uniquely named file without creating anything on disk. An
 * absolute DirectoryPath is used as given, a relative one is placed under the temp directory of
 * the application home, and with none the temp directory itself is used. The result is written
 * under the same FILE_NAME_DATA key that CreateFileChecksumAction reads.
 */
package com.lorvemex.commonUI.file.actions;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.utilities.FileUtils;
import com.lorvemex.core.utilities.PropertyRegistry;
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
 * This action will create a name for a uniquely named file in the given directory or if no
 * directory is given in the temp directory under the application home
 *
 * Inputs:
 *  [DirectoryPath], [FileType]
 * Outputs:
 *  FileName
 * Outcomes:
 *  Success
 * 
 */
@Inputs({
    @Input(name="lorvemex.commonUI.DirectoryPath", type=String.class),
    @Input(name="lorvemex.commonUI.FileType", type=String.class)
})
@Outputs(
    @Output(name="lorvemex.commonUI.FileName", type=String.class)
)
@Outcomes({"Success"})
public class CreateUniqueFilenameAction
    implements IUIAction
{
    /**
     * Required.
     */
    private static final long serialVersionUID = 1L;

    public CreateUniqueFilenameAction()
    {
    }

    /**
     * {@inheritDoc}
     */
    public IApplicationProcessOutcome execute(
            IApplicationProcessData inputData, IApplicationProcessData outputData)
        throws UIProcessException, ApplicationProcessException
    {
        String dirName = null;
        if (inputData.containsNotNullData(CommonUIDataTypes.DIRECTORY_PATH_DATA))
        {
            dirName = (String) inputData.getData(CommonUIDataTypes.DIRECTORY_PATH_DATA);
        }
        
        String fileType = null;
        if (inputData.containsNotNullData(CommonUIDataTypes.FILE_TYPE_DATA))
        {
            fileType = (String) inputData.getData(CommonUIDataTypes.FILE_TYPE_DATA);
        }
        
        File dir;
        if (StringUtils.notEmpty(dirName))
        {
            dir = new File(dirName);
            // For example, with an application home of "/opt/app", "reports" becomes
            // "/opt/app/temp/reports", while "/data/out" is used unchanged.
            if (!dir.isAbsolute())
            {
                dirName = getTempDirName()+File.separator+dirName;
                dir = new File(dirName);
            }
        }
        else
        {
            dirName = getTempDirName();
            dir = new File(dirName);
        }

        // getAbsolutePath makes the result absolute even when the application home is relative, by
        // resolving it against the working directory. The file type is passed as read and is null
        // when no input was given.
        String fileName = dir.getAbsolutePath()+File.separator+FileUtils.getUniqueFilename(fileType);
        
        // Neither the directory nor the file is checked or created, so the directory may not exist
        // yet when a later step writes to this path.
        outputData.setData(CommonUIDataTypes.FILE_NAME_DATA, fileName);

        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }

    // Built fresh on each call from PropertyRegistry.getApplicationHome().
    private String getTempDirName()
    {
        return PropertyRegistry.getApplicationHome()+File.separator+"temp";
    }
}
