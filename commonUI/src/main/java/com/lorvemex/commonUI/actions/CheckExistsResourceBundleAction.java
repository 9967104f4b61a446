package com.lorvemex.commonUI.actions;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.localisation.ResourceBundleManager;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;

import java.util.MissingResourceException;

/**
 * Check Resource bundle according to the input parameter value.
 */
@Inputs(@Input(name = "lorvemex.coreUI.MessageBasename", type = String.class, required = true))
@Outcomes(value = { "True", "False" })
public class CheckExistsResourceBundleAction implements IUIAction {

    /**
     * Version ID for serialisation
     */
    private static final long serialVersionUID = 1L;
    
    // This logger is looked up by class name string, while other actions pass the class itself.
    private static final Logger logger = Logger.getLogger(CheckExistsResourceBundleAction.class.getName());

    /**
     * Check Resource Bundle of the message base name input parameter exists
     * and return the outcome accordingly.
     * 
     * @param inputData
     *            the input data
     * @param outputData
     *            the output data
     * @return outcome of the implementation
     * @throws ApplicationProcessException
     *          if the message base name input is missing.
     */
    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
            throws ApplicationProcessException {
        
        // A missing base name throws from here and is not turned into False.
        String messageBase = (String)UIActionFunctions.getRequiredDataItem(inputData, "lorvemex.coreUI.MessageBasename");
        try {
            // Both a null bundle and MissingResourceException give False; any other exception
            // propagates to the caller.
            if (ResourceBundleManager.getBundle(messageBase)!=null) {
                return CoreUIOutcomes.TRUE_OUTCOME;
            }
        } catch (MissingResourceException e) {
            // A missing bundle is an expected case here, so it is logged without the exception.
            logger.log(300, "Resource Bundle for message Base: "+messageBase + " could not be found.");
        }
        return CoreUIOutcomes.FALSE_OUTCOME;
    }
}
