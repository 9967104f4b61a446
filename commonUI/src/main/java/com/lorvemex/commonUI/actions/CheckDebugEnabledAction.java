/*
 * Reports whether debug logging is on for the logger named by the logger.classname input, writing
 * the answer to logger.debugEnabled and returning Success.
 */
package com.lorvemex.commonUI.actions;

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

/**
 * Check if the {@link Logger} for a class instance is {@link Logger#isDebugEnabled()}
 */
@Inputs({
    @Input(name = "logger.classname", type = String.class)
})
@Outputs(@Output(name = "logger.debugEnabled", type = Boolean.class))
@Outcomes(value = { "Success" })
public class CheckDebugEnabledAction implements IUIAction {

    // These keys must match the names declared in the Input and Output annotations above.
    private static final String CLASSNAME_DATA_NAME = "logger.classname";
    private static final String DEBUG_ENABLED_DATA_NAME = "logger.debugEnabled";

    /**
     * Executes the action, extracting the class name datum, checking if the
     * logger for this class name is debug enabled.
     * 
     * The result is put in the output data.
     */
    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
        throws UIProcessException, ApplicationProcessException {

        // A missing or null class name is not mapped to false; it stops the action with an
        // exception.
        if (inputData.containsNotNullData(CLASSNAME_DATA_NAME)) {

            String className = (String) inputData.getData(CLASSNAME_DATA_NAME);
            Boolean debugEnabled = Boolean.FALSE;

            if (className != null) {

                // Looks the logger up by the name string itself; no class is loaded here.
                debugEnabled = Logger.getLogger(className).isDebugEnabled();

            }

            // Written with put under the plain key name rather than through a data type.
            outputData.put(DEBUG_ENABLED_DATA_NAME, debugEnabled);

            return CoreUIOutcomes.SUCCESS_OUTCOME;

        } else {

            // Thrown instead of returning an outcome, since Success is the only outcome declared
            // for this action.
            throw new UIProcessException("MissingData", "The variable " + CLASSNAME_DATA_NAME + " is required as an input");

        }

    }

}
