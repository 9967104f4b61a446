/*
 * Refreshes a signed-on user's privileges from the configured sign-on manager. The user is read
 * from the input data, and its privilege set is removed from the context's privilege manager. A
 * sign-on manager named by PropertyRegistry is then created. The privileges it returns are stored
 * on the user and registered again under the user's id. If the user input is missing, a
 * MissingData UIProcessException is raised.
 */
package com.lorvemex.commonUI.signOn.processes;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.signOn.ISignOnManager;
import com.lorvemex.core.signOn.ISignedOnUser;
import com.lorvemex.core.signOn.SignedOnUser;
import com.lorvemex.core.utilities.ClassFactory;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessContext;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.Map;

/**
 * Reload user privileges
 * 
 */
@Inputs ({
    @Input (name = "lorvemex.coreUI.User", type = ISignedOnUser.class)
})

@Outputs ({
})

@Outcomes (
    {
        "Success",
        "Fail"
    }
)

public class ReloadUserPrivilegesAction implements IUIAction {

    private static final long serialVersionUID = 1L;
    
    private static Logger logger = Logger.getLogger(ReloadUserPrivilegesAction.class.getName());
    
    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) 
        throws UIProcessException, ApplicationProcessException {
        
        ISignedOnUser user = null;
        
        if(inputData.containsNotNullData(SignedOnUser.ENTITY_DATA_TYPE)) {
            
            user = (ISignedOnUser)inputData.getData(SignedOnUser.ENTITY_DATA_TYPE);
            
            // The old set is removed before the new one is fetched, and it is not restored on the
            // Fail or exception paths below.
            UIProcessContext.getContext().getPrivilegeManager().removePrivilegeSet(user.getUserId());
            
            try {
                
                ISignOnManager signOnManager = (ISignOnManager)ClassFactory.createInstance(PropertyRegistry.getSignOnManager());
                
                if (signOnManager != null) {

                    // The same map is given both to the user object and to the privilege manager.
                    Map<String, ?> privileges = signOnManager.getUserPrivileges(user);
                    
                    user.setPrivileges(privileges);

                    UIProcessContext.getContext().getPrivilegeManager().addPrivilegeSet(user.getUserId(),privileges);

                    return CoreUIOutcomes.SUCCESS_OUTCOME;

                }
            }
            catch (Exception e) {
                
                // The failure is logged with its exception before being wrapped with the
                // ErrorRunningAction key.
                logger.log(1000, "Exception running action. Failed to reload privileges", e);
                
                throw new UIProcessException(e, "ErrorRunningAction", "Exception running action. Failed to reload privileges.");
                
            }
            
            // Reached only when ClassFactory returns null, after the old privileges were already
            // removed.
            return CoreUIOutcomes.FAIL_OUTCOME;
            
        }
        else {

            // The message includes the data type through string concatenation, so its toString
            // form appears.
            throw new UIProcessException("MissingData", "The user is required as an input, variable name:'" + SignedOnUser.ENTITY_DATA_TYPE + "'");
        
        }
    }

}
