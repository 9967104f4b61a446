package com.lorvemex.commonUI.signOn.processes;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.localisation.ILocale;
import com.lorvemex.core.signOn.ISignOnManager;
import com.lorvemex.core.signOn.ISignedOnUser;
import com.lorvemex.core.signOn.ISignedOnUserMoniker;
import com.lorvemex.core.signOn.ISingleSignOnManager;
import com.lorvemex.core.signOn.SignOnResponse;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

/**
 * An action for signing on a user using a moniker.
 */
@Inputs({
	// Optional inputs; the moniker may be absent or null and is still passed to the manager as
	// null.
	@Input(name="lorvemex.coreUI.User", type=ISignedOnUser.class),
	@Input(name="lorvemex.signOn.UserIdScanned", type=String.class),
	@Input(name="lorvemex.signOn.UserIdCardTrack2", type=String.class),
	@Input(name="lorvemex.signOn.UserId", type=String.class),
	@Input(name="lorvemex.signOn.PIN", type=String.class),
	@Input(name="lorvemex.signOn.SignOnAttempts", type=Integer.class),
	@Input(name="lorvemex.signOn.LastUserId", type=String.class),
	@Input(name="lorvemex.signOn.CardInputAvailable", type=Boolean.class),
	@Input(name="lorvemex.coreUI.UserMoniker", type=ISignedOnUserMoniker.class),
	@Input(name="lorvemex.signOn.SignOnManager", type=ISignOnManager.class)
})

@Outputs({
	@Output(name="lorvemex.signOn.SignOnAttempts", type=Integer.class),
	@Output(name="lorvemex.signOn.UserId", type=String.class),
	@Output(name="lorvemex.signOn.UserWasScanned", type=Boolean.class),
	@Output(name="lorvemex.signOn.UserWasSwiped", type=Boolean.class),
	@Output(name="lorvemex.signOn.UserIdSource", type=String.class),
	@Output(name="lorvemex.signOn.LastUserId", type=String.class),
	@Output(name="lorvemex.coreUI.UserMoniker", type=ISignedOnUserMoniker.class),
	@Output(name="lorvemex.coreUI.User", type=ISignedOnUser.class),
	@Output(name="lorvemex.signOn.ResolvedUser", type=ISignedOnUser.class),
	@Output(name="lorvemex.coreUI.UserLocale", type=ILocale.class)
})

@Outcomes({"Success",
	"Fail",
	"lorvemex.signOn.UserIdRequired", 
	"lorvemex.signOn.InvalidUser",
	"lorvemex.signOn.UserDisabled",
	"lorvemex.signOn.OutsideAccessTime",
	"lorvemex.signOn.CardOnly",
	"lorvemex.signOn.AlreadySignedOn",
	"lorvemex.signOn.PINRequired",
	"lorvemex.signOn.InvalidPIN"
	})
public class SignOnWithMonikerAction extends SignOnAction {
	
	/** Generated serial version UID */ 
	private static final long serialVersionUID = 1L;
	
	/**
	 *  Generate a logger for this class  
	 */
	private static Logger logger = Logger.getLogger(SignOnWithMonikerAction.class.getName());
		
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
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
        throws UIProcessException, ApplicationProcessException {
		
    	// Stays null when the moniker key is missing or holds null; the manager decides what a
    	// null moniker means.
    	ISignedOnUserMoniker moniker = null;
		
		if(inputData.containsNotNullData("lorvemex.coreUI.UserMoniker"))
			moniker = (ISignedOnUserMoniker)inputData.getData("lorvemex.coreUI.UserMoniker");
		
		// Get the sign on manager, any errors will appear here. Then check
		// that it supports signing on with a moniker.
		
		IApplicationProcessOutcome outcome;
		
		// Called before the type check, so a missing manager fails here before the moniker support
		// check.
		ISignOnManager signOnManager = getSignOnManager(inputData);
		
		// Only single sign on managers accept a moniker; any other manager type throws instead of
		// returning Fail.
		if (signOnManager instanceof ISingleSignOnManager) {
			// Check the pre-conditions and perform an additional checks
			if ((outcome = preSignOnChecks(signOnManager, inputData, outputData)) != null)
				// If the result is not null then we know it was an outcome produced
				// by the check.
				
				return outcome;
		} else
			throw new ApplicationProcessException("The sign on manager does not support signing on with a moniker");
			
		// Try the authentication.
		
		return attemptSignOn((ISingleSignOnManager) signOnManager, moniker, outputData);
	}
	
	/**
	 * Attempt to sign on with the current sign on manager.
	 * 
	 * @param signOnManager the sign on manager
	 * @param moniker the moniker of the user to sign on, may be null.
	 * @param outputData an empty data collection that should be populated with
	 *            any output data whether or not the function is done with that
	 *            particular data item.
	 * @return the outcome of the attempt to sign on.
	 * @throws ApplicationProcessException if a runtime error occurs during the
	 *             process execution.
	 * @throws UIProcessException if a process error occurs during the process
	 *             execution.
	 */
	
	@SuppressWarnings("incomplete-switch")
	protected IApplicationProcessOutcome attemptSignOn(ISingleSignOnManager signOnManager, ISignedOnUserMoniker moniker, IApplicationProcessData outputData) throws ApplicationProcessException, UIProcessException {

		// Call the sign on manager and handle the response.
		
		try {
			// Any exception from here on, including ones raised inside signOnUser, is wrapped as
			// ErrorRunningAction, so callers never see the original ApplicationProcessException
			// type.
			SignOnResponse response = signOnManager.attemptSignOn(moniker);
			
			// Store user Id source attribute
			
			outputData.setData(DATA_USER_ID_SOURCE, response.getUserSource());
			
			// Store the resolved user, we do this for all cases so we can fill
			// in the user name on the interface for example.
			
			outputData.setData(RESOLVED_USER_DATA, response.getUser());
			
			// Source and resolved user are already written for every result, so failure outcomes
			// still carry the resolved user for display.
			switch (response.getResult()) {
				// On success the parent's signOnUser reads the user back from the manager rather
				// than from this response.
				case SUCCESS:
		            
		            return signOnUser(signOnManager, outputData);
					
				case USER_DISABLED:
					return OUTCOME_USER_DISABLED;
					
				case OUTSIDE_ACCESS_TIME:
					return OUTCOME_OUTSIDE_ACCESS_TIME;
					
				// The local variable only holds the constant before returning it; the result is
				// the same as the other cases.
				case CARD_SIGNON_ONLY: {
					IApplicationProcessOutcome outcome = OUTCOME_CARD_SIGNON_ONLY;
					return outcome;
				}
				
				case PIN_REQUIRED:
					return OUTCOME_PIN_REQUIRED;
					
				case INVALID_USER:
					return OUTCOME_INVALID_USER;
					
				case INVALID_PIN:
					return OUTCOME_INVALID_PIN;
			}
		} catch (Exception e) {
			throw new UIProcessException(e,"ErrorRunningAction","Exception running action. Failed to validate user."); 
    	}

        // Reached for any result the switch does not list, since the incomplete switch warning is
        // suppressed rather than handled with a default.
        return CoreUIOutcomes.FAIL_OUTCOME;
	}
	
}
