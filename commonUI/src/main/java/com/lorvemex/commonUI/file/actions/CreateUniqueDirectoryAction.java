/*
 * Creates a new, uniquely named directory under a parent directory and outputs its path as
 * SubDirectory. The parent input is checked at run time. A missing value or a failed creation is
 * thrown as an exception, so Success is the only outcome returned.
 */
package com.lorvemex.commonUI.file.actions;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.utilities.FileUtils;
import com.lorvemex.core.utilities.Logger;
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
 * Creates a uniquely named directory in a given parent directory, placing the path
 * in the output data with the given output name.
 * 
 */
@Inputs({
    @Input(name="lorvemex.commonUI.ParentDirectory", type=String.class)
})
@Outputs({
    @Output(name="lorvemex.commonUI.SubDirectory", type=String.class)
})
@Outcomes({"Success"})
public class CreateUniqueDirectoryAction
    implements IUIAction
{
    /**
     * Required.
     */
    private static final long serialVersionUID = 1L;

    private static Logger logger = Logger.getLogger(CreateUniqueDirectoryAction.class.getName());

    public CreateUniqueDirectoryAction()
    {
    }

    /**
     * {@inheritDoc}
     */
    public IApplicationProcessOutcome execute(
            IApplicationProcessData inputData, IApplicationProcessData outputData)
        throws UIProcessException, ApplicationProcessException
    {
        String parentDirectoryName;
        if (inputData.containsNotNullData(CommonUIDataTypes.PARENT_DIRECTORY_DATA))
        {
            parentDirectoryName = (String) inputData.getData(CommonUIDataTypes.PARENT_DIRECTORY_DATA);
        }
        else
        {
            throw new UIProcessException("MissingData", "The variable '" +
                    CommonUIDataTypes.PARENT_DIRECTORY_DATA.getName() + "' is required as an input");
        }

        // For example, "/tmp/work" becomes "/tmp/work/" where the separator is '/' before it is
        // handed to FileUtils.getUniqueDirectoryName.
        if (!parentDirectoryName.endsWith(File.separator))
        {
            parentDirectoryName += File.separator;
        }
        // The returned string is used below both as the path to create and as the output value, so
        // it is treated as a full path, not a bare name.
        String subDirectoryName = FileUtils.getUniqueDirectoryName(parentDirectoryName);
        File directory = new File(subDirectoryName);
        // mkdirs also creates missing parents and returns false if the directory already exists,
        // so a name that is already taken ends in an exception here.
        if (!directory.mkdirs())
        {
            logger.log(1000, "Failed to create directory " + subDirectoryName);
            throw new ApplicationProcessException("Failed to create directory " + subDirectoryName);
        }

        // The output is the string from FileUtils as returned, not passed through getAbsolutePath,
        // so a relative parent gives a relative result.
        outputData.setData(CommonUIDataTypes.SUB_DIRECTORY_DATA, subDirectoryName);

        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }
}
