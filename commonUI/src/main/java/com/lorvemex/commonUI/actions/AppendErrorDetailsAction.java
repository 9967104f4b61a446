package com.lorvemex.commonUI.actions;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.ErrorDetails;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.application.process.IErrorDetails;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

/**
 * Action to add any Error Details in the input data to the application data.
 */
@Inputs({
    // ErrorDetails is declared required, yet the body reads it as optional and turns its absence
    // into the Fail outcome instead of an exception.
    @Input(name = "lorvemex.core.ErrorDetails", type = IErrorDetails.class, required = true),
    @Input(name = "lorvemex.coreUI.ApplicationProcessData", type = IApplicationProcessData.class),
    @Input(name = "Overwrite", type = Boolean.class)
})
@Outputs(@Output(name = "lorvemex.coreUI.ApplicationProcessData", type = IApplicationProcessData.class))
@Outcomes(value = { "Success", "Fail" })
public class AppendErrorDetailsAction implements IUIAction {

    /** Version ID for serialisation */
    private static final long serialVersionUID = 1L;

    /**
     * Execute the action.
     * 
     * @param inputData
     *            the input data
     * @param outputData
     *            the output data
     * @throws UIProcessException
     *             if there is a process failure
     * @throws ApplicationProcessException
     *             if there is a failure in creating the process execution
     *             details
     */
    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
        throws UIProcessException, ApplicationProcessException {

        // The application data is modified in place, so the caller's object gets the error
        // details; nothing is written to the output data.
        IApplicationProcessData appData = (IApplicationProcessData) UIActionFunctions.getOptionalDataItem(inputData,
            "lorvemex.coreUI.ApplicationProcessData");
        IErrorDetails errorDetails = (IErrorDetails) UIActionFunctions.getOptionalDataItem(inputData,
            "lorvemex.core.ErrorDetails");
        // A missing Overwrite flag is treated as false, so existing error details are kept unless
        // the caller asks otherwise.
        Boolean overwrite = inputData.getBooleanData("Overwrite", false);

        if (appData == null || errorDetails == null) {
            return CoreUIOutcomes.FAIL_OUTCOME;
        }

        // Without overwrite, only the first non-null error details are kept; later calls still
        // return Success but change nothing.
        if (overwrite || !appData.containsNotNullData("lorvemex.core.ErrorDetails")) {
            // Overwrite is requested or there are no error details yet,
            // so we can just set the error details.
            appData.setData(ErrorDetails.ENTITY_DATA_TYPE, errorDetails);
        }

        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }
}
