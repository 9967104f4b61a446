package com.lorvemex.commonUI.signOn.processes;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.application.process.NoApplicationDataElementException;
import com.lorvemex.core.signOn.ISignOnManager;
import com.lorvemex.core.signOn.ISignedOnUser;
import com.lorvemex.core.signOn.SignOnManagerException;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessContext;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.List;
import java.util.Map;

/**
 * 
 * An action to resolve a list of authorising users. This will
 * add the privileges of a list of authorising users even though 
 * the authorising user was not the current signed in user.
 * Note that This action does not do authentication, just loads privileges
 * 
 */

//Input Types
	
@Inputs({
	// Optional list; absent, null or empty input ends the action with success and touches no
	// privileges.
	@Input(name=SignOnResolvedAuthorisingUsersAction.AUTHORISING_USER_LIST_NAME, type=List.class),
})

@Outputs({})

@Outcomes("Success")

public class SignOnResolvedAuthorisingUsersAction extends SignOnAuthorisingUserAction {

	/** Generated serial version UID */ 
	private static final long serialVersionUID = 1L;

	/**
	 * The name for the data element that stores a list of {@link ISignedOnUser} that can authorise
	 */
	
	public static final String AUTHORISING_USER_LIST_NAME = "lorvemex.signOn.AuthorisingUserList";

	/**
	 * The application process data type for a list of {@link ISignedOnUser}s that 
	 * can authorise.
	 */
	public static final IApplicationProcessDataType AUTHORISING_USER_LIST = new ApplicationProcessDataType(
			AUTHORISING_USER_LIST_NAME, List.class.getName());
	
    /**
     * Execute the process.
     * 
     * @param inputData the inputData for executing the process.
     * @param outputData an empty data collection that should be populated with
     *            any output data whether or not the function is done with that
     *            particular data item.
     * @return an outcome.
     * @throws ApplicationProcessException if a runtime error occurs during the 
     *              process execution.
     * @throws UIProcessException  if a process error occurs during the process execution.
     */
    @SuppressWarnings("unchecked")
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
        throws UIProcessException, ApplicationProcessException {
		
		// The cast is unchecked, so a list holding anything other than ISignedOnUser fails with a
		// ClassCastException only when the loop reaches that element.
		List<ISignedOnUser> authorisingUserList = (List<ISignedOnUser>) UIActionFunctions.getOptionalDataItem(inputData,AUTHORISING_USER_LIST);
		
		// if there are no authorising users, no more to do
		
    	if (authorisingUserList == null || authorisingUserList.isEmpty())
			return CoreUIOutcomes.SUCCESS_OUTCOME;
		
    	// The manager is looked up only after the empty check, so an empty list succeeds even when
    	// no sign on manager is configured.
    	ISignOnManager signOnManager = null;
		try {
			signOnManager = getSignOnManager(inputData);
		} catch (NoApplicationDataElementException e) {
			// A missing sign on manager becomes a process exception instead of a failure outcome.
			throw new ApplicationProcessException(e);
		}
    	// Users are handled in list order with no rollback; if one throws, privileges already
    	// added for earlier users stay in the privilege manager.
    	for(ISignedOnUser authorisingUser : authorisingUserList){
    		// No password or PIN is checked here; each listed user is taken as already
    		// authenticated and only their privileges are loaded.
    		signOnResolvedAuthorisingUser(signOnManager, authorisingUser);
    	}

        // Success is returned whatever each user's privileges turned out to be.
        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }
    
	/**
	 * Load the privileges of a resolved user.
	 * 
	 * The privileges are stored with the user and in the privilege manager.
	 * 
	 * @param signOnManager the sign on manager
	 * @param resolvedUser the resolved user
	 * @throws ApplicationProcessException 
	 */
	
	private void signOnResolvedAuthorisingUser(ISignOnManager signOnManager,	ISignedOnUser resolvedUser) throws ApplicationProcessException {
		
		// Get the user's privileges and store them with the user
        
    	Map<String,?> privileges;
    	
		// Load the users privileges using the sign on manager
    	
		try {
			// Unlike the parent's sign on, privileges are fetched for the given user rather than
			// the manager's current user, and nothing goes under the authorising users group.
			privileges = signOnManager.getUserPrivileges(resolvedUser);
		} catch (SignOnManagerException e) {
			throw new ApplicationProcessException(e);
		}
    	
    	// Store the management user's privileges with the user
		
		resolvedUser.setPrivileges(privileges);
		
		// We store the management user's privileges against the general
		// role. 
		
		UIProcessContext.getContext().getPrivilegeManager().addPrivilegeSet(resolvedUser.getUserId(), privileges);
	}
	
}
