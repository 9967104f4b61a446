/*
 * Clears the signed-on user as a UI action. execute writes null under
 * SignedOnUser.ENTITY_DATA_TYPE in the output data and returns the success outcome, rewrapping any
 * data-store failure as a UIProcessException. The output-type list names that same data type.
 */
package com.lorvemex.commonUI.signOn.processes;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.signOn.ISignedOnUser;
import com.lorvemex.core.signOn.SignedOnUser;
import com.lorvemex.coreUI.actions.UINullAction;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

/**
 * UI cancel sign on action. Clears the signed on user.
 * 
 */
@Inputs ({
})

@Outputs (
    {
    @Output (name = "lorvemex.coreUI.User", type = ISignedOnUser.class)
    }
)

@Outcomes (
    {
	"Success"    
    }
)

public class CancelSignOnAction extends UINullAction {
    
    private static final long serialVersionUID = 1L;

    // Returns only SignedOnUser.ENTITY_DATA_TYPE, the one entry execute writes, and builds a new
    // array on each call.
    protected IApplicationProcessDataType[] getOutputTypes() {
        
        return new IApplicationProcessDataType[] {
            SignedOnUser.ENTITY_DATA_TYPE
        };
        
    }

    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) 
        throws UIProcessException {

        try {

            // Null is stored as the value, and inputData is never read.
            outputData.setData(SignedOnUser.ENTITY_DATA_TYPE, null);

        }
        catch (ApplicationProcessException ape) {

            // The checked ApplicationProcessException is rewrapped because execute declares only
            // UIProcessException.
            throw new UIProcessException(ape);

        }
        
        return CoreUIOutcomes.SUCCESS_OUTCOME;
        
    }

}
