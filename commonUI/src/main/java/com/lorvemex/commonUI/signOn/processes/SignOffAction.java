/*
 * Signs off the current user. All privileges are removed from the process context's privilege
 * manager, and the user, user moniker and user locale entries are each set to null in the output
 * data. No input is read, and Success is the only outcome returned. A data-store failure is
 * rewrapped as a UIProcessException.
 */
package com.lorvemex.commonUI.signOn.processes;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.localisation.ILocale;
import com.lorvemex.core.signOn.ISignedOnUser;
import com.lorvemex.core.signOn.ISignedOnUserMoniker;
import com.lorvemex.core.signOn.SignedOnUser;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessContext;
import com.lorvemex.coreUI.processes.UIProcessException;

/**
 * UI sign off action.
 * 
 */
@Inputs ({
})

@Outputs (
    {
    @Output (name = "lorvemex.coreUI.User", type = ISignedOnUser.class), 
    @Output (name = "lorvemex.coreUI.UserMoniker", type = ISignedOnUserMoniker.class), 
    @Output (name = "lorvemex.coreUI.UserLocale", type = ILocale.class) 
    }
)

@Outcomes (
    {
	"Success"    
    }
)

public class SignOffAction implements IUIAction {
    
    private static final long serialVersionUID = 1L;

    
    // An explicit no-argument constructor; the class has no fields to set.
    public SignOffAction() {
        
    }

    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) 
        throws UIProcessException {

        try {

        	// Privileges are cleared first, so they are already gone if a later setData call
        	// throws.
        	UIProcessContext.getContext().getPrivilegeManager().removeAllPrivileges();
        	
        	// Nulls are written rather than leaving the entries unset, so the output carries no
        	// user, moniker or locale.
        	outputData.setData(SignedOnUser.ENTITY_DATA_TYPE, null);
            outputData.setData(CoreUIDataTypes.USER_MONIKER_DATA, null);
            outputData.setData(CoreUIDataTypes.USER_LOCALE_DATA, null);

        }
        catch (ApplicationProcessException ape) {

            throw new UIProcessException(ape);

        }
        
        return CoreUIOutcomes.SUCCESS_OUTCOME;
        
    }

}
