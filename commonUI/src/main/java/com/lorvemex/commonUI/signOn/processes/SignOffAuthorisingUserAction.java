/*
 * Signs off authorising users in the process context's privilege manager. If an authorising user
 * is given, its privilege set is removed by user id and the authorising-user output entry is set
 * to null. An all flag, which defaults to false, also removes the whole AuthorisingUsers privilege
 * group. The two steps are independent, so both, either or neither may run, and Success is the
 * only outcome returned.
 */
package com.lorvemex.commonUI.signOn.processes;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.signOn.ISignedOnUser;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessContext;
import com.lorvemex.coreUI.processes.UIProcessException;

/**
 * Sign off an authorising user, or all authorising users
 * 
 */
@Inputs ({
	@Input (name = "lorvemex.coreUI.AuthorisingUser", type = ISignedOnUser.class),
	@Input (name = "lorvemex.coreUI.All", type = Boolean.class)
})

@Outputs ({
	@Output (name = "lorvemex.coreUI.AuthorisingUser", type = ISignedOnUser.class)
})

@Outcomes (
    {
        "Success"
    }
)

public class SignOffAuthorisingUserAction implements IUIAction {

    private static final long serialVersionUID = 1L;
    
    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) 
        throws UIProcessException, ApplicationProcessException {
        
        ISignedOnUser user = null;
        
        if(inputData.containsNotNullData(CommonUIDataTypes.AUTHORISING_USER_DATA)) {
            
            user = (ISignedOnUser)inputData.getData(CommonUIDataTypes.AUTHORISING_USER_DATA);
            
        }
        
        // Defaults to false so that a missing or null flag input leaves the group untouched.
        Boolean all = false;
        
        if(inputData.containsNotNullData(CoreUIDataTypes.ALL_FLAG)) {
            
            all = (Boolean)inputData.getData(CoreUIDataTypes.ALL_FLAG);
            
        }
        
        // With no user input, the authorising-user output entry is not touched at all.
        if(user != null) {

        	UIProcessContext.getContext().getPrivilegeManager().removePrivilegeSet(user.getUserId());
            
            outputData.setData(CommonUIDataTypes.AUTHORISING_USER_DATA, null);
            
        }

        if(all) { // Sign off all authorising users
        	
        	// Removes the group named AuthorisingUsers, whether or not a single user was also
        	// removed above.
        	UIProcessContext.getContext().getPrivilegeManager().removePrivilegeGroup("AuthorisingUsers");
        	
        }
        
        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }

}
