/*
 * Passes through an outcome already held in the process data, returning it unchanged as this
 * action's own outcome. The value is read under the key constant taken from UIEndProcessAction, so
 * the outcome raised is whatever an earlier step stored there.
 */
package com.lorvemex.commonUI.actions;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.coreUI.actions.RaiseValueAsOutcomeAction;
import com.lorvemex.coreUI.actions.UIEndProcessAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.UIProcessException;

@Inputs({
@Input(name = "lorvemex.coreUI.CurrentOutcome",  type = IApplicationProcessOutcome.class, required=true)
})
@Outputs({})
@Outcomes({"lorvemex.coreUI.CurrentOutcome"})

public class RaiseOutcomeAction extends RaiseValueAsOutcomeAction  {

	private static final long serialVersionUID = 1L;

	// No check is made on the stored value beyond the cast, so a non-outcome object under that key
	// fails with a ClassCastException.
	public IApplicationProcessOutcome execute(final IApplicationProcessData inputData,
            final IApplicationProcessData outputData)
            throws UIProcessException, ApplicationProcessException {
    	IApplicationProcessOutcome outcome = null;
		// When the entry is missing or holds null, outcome stays null and null is returned; no
		// exception is thrown.
		if (inputData.containsNotNullData(UIEndProcessAction.CURRENT_OUTCOME_DATA))
	        outcome = (IApplicationProcessOutcome)inputData.getData(UIEndProcessAction.CURRENT_OUTCOME_DATA);
		return outcome;
    }
    
}
