/*
 * Reduces a file path to its last name element, using java.io.File to split the path. A missing or
 * null file name raises a MissingData process exception, and otherwise the result is stored and
 * Success is returned.
 */
package com.lorvemex.commonUI.file.actions;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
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
 * Crops off the file directory part from a file path, yielding just the
 * file name part.
 */
@Inputs({
    @Input(name = "lorvemex.commonUI.FileName", type = String.class, required = true)
})
@Outputs({
    // The part is written under its own key, so the input file name stays unchanged in the process
    // data.
    @Output(name = "lorvemex.commonUI.FileNamePart", type = String.class)
})
@Outcomes("Success")
public class GetFileNamePart 
implements IUIAction {
    
    /** Rogue Serial ID */
    private static final long serialVersionUID = 1L;
    private static Logger logger = Logger.getLogger(GetFileNamePart.class.getName());

    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
    throws UIProcessException,ApplicationProcessException {
        
        String fileName = null;
        // A filename is required
        if (inputData.containsNotNullData(CommonUIDataTypes.FILE_NAME_DATA)) {
            fileName = (String) inputData.getData(CommonUIDataTypes.FILE_NAME_DATA);
            File file = new File(fileName);
            // getName returns the text after the last separator, so "/tmp/a.txt" yields "a.txt"
            // and a bare "a.txt" is returned unchanged; an empty path yields an empty string.
            String fileNamePart = file.getName();
            outputData.setData(CommonUIDataTypes.FILE_NAME_PART_DATA, fileNamePart);
            return CoreUIOutcomes.SUCCESS_OUTCOME;
        } else {
            // No filename - bail out!
            throw new UIProcessException("MissingData", "The variable 'lorvemex.commonUI.FileName' is required as an input");
        }
    }
}
