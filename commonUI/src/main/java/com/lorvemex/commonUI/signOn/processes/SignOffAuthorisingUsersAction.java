/*
 * Signs off a list of authorising users. Each user's privilege set is removed by user id from the
 * process context's privilege manager. If the all flag is set, the whole AuthorisingUsers
 * privilege group is removed as well. Both inputs are optional, nothing is written to the output
 * data, and Success is the only outcome returned.
 */
package com.lorvemex.commonUI.signOn.processes;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.signOn.ISignedOnUser;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessContext;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.List;

/**
 * Sign off a list of authorising users
 * 
 */
@Inputs ({
	@Input (name = SignOffAuthorisingUsersAction.AUTHORISING_USER_LIST_NAME, type = List.class),
	@Input (name = "lorvemex.coreUI.All", type = Boolean.class)
})

@Outputs ({
})

@Outcomes (
    {
        "Success"
    }
)

public class SignOffAuthorisingUsersAction implements IUIAction {

    private static final long serialVersionUID = 1L;
    
    // The key of the list input, used by the @Input annotation, so changing it changes the
    // expected input name.
    public static final String AUTHORISING_USER_LIST_NAME = "lorvemex.signOn.AuthorisingUserList";

    // Declared with the raw List class name, so the data type does not describe element types; the
    // cast below assumes ISignedOnUser elements.
    public static final IApplicationProcessDataType AUTHORISING_USER_LIST = new ApplicationProcessDataType(AUTHORISING_USER_LIST_NAME, List.class.getName());
    
    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) 
        throws UIProcessException, ApplicationProcessException {
        
    	@SuppressWarnings("unchecked")
    	List<ISignedOnUser> resolvedAuthorisingUserList = (List<ISignedOnUser>)UIActionFunctions.getOptionalDataItem(inputData, AUTHORISING_USER_LIST);
    	
    	// The call passes false as an extra argument for the flag, and its Boolean result is
    	// unboxed into a primitive boolean.
    	boolean all = (Boolean)UIActionFunctions.getOptionalDataItem(inputData, CoreUIDataTypes.ALL_FLAG, false);
        
        // With a null or empty list, no single user is removed.
        if(resolvedAuthorisingUserList != null && !resolvedAuthorisingUserList.isEmpty()) {
        	
        	// Each element's user id is removed on its own, so a duplicate user in the list just
        	// repeats the removal.
        	for(ISignedOnUser resolvedUser : resolvedAuthorisingUserList) {
        		
        		UIProcessContext.getContext().getPrivilegeManager().removePrivilegeSet(resolvedUser.getUserId());
        		
        	}
        }
        
        // The group removal is independent of the list, so the flag signs off every authorising
        // user even when no list is given.
        if(all) { // Sign off all authorising users
        	
        	UIProcessContext.getContext().getPrivilegeManager().removePrivilegeGroup("AuthorisingUsers");
        	
        }
        
        return CoreUIOutcomes.SUCCESS_OUTCOME;
        
    }

}
