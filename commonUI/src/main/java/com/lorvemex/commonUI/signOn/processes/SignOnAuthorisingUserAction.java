package com.lorvemex.commonUI.signOn.processes;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.localisation.ILocale;
import com.lorvemex.core.signOn.ISignOnManager;
import com.lorvemex.core.signOn.ISignedOnUser;
import com.lorvemex.core.signOn.ISignedOnUserMoniker;
import com.lorvemex.core.signOn.SignOnManagerException;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessContext;

import java.util.Map;

/**
 * An action for signing on a user that will authorise a transaction.
 */
@Inputs({
	// Required input, so a process can only reach this action once an authorising user slot is
	// declared; the same name is also an output, so a successful sign on overwrites it.
	@Input(name="lorvemex.coreUI.AuthorisingUser", type=ISignedOnUser.class, required=true),
	@Input(name="lorvemex.signOn.UserIdScanned", type=String.class),
	@Input(name="lorvemex.signOn.UserIdCardTrack2", type=String.class),
	@Input(name="lorvemex.signOn.UserId", type=String.class),
	@Input(name="lorvemex.signOn.PIN", type=String.class),
	@Input(name="lorvemex.signOn.SignOnAttempts", type=Integer.class),
	@Input(name="lorvemex.signOn.LastUserId", type=String.class),
	@Input(name="lorvemex.signOn.CardInputAvailable", type=Boolean.class),
	@Input(name="lorvemex.signOn.IgnoreAlreadySignedOn", type=Boolean.class),
	@Input(name="lorvemex.coreUI.UserMoniker", type=ISignedOnUserMoniker.class),
		
})
@Outputs({
	@Output(name="lorvemex.coreUI.AuthorisingUser", type=ISignedOnUser.class),
	@Output(name="lorvemex.coreUI.UserLocale", type=ILocale.class),
	@Output(name="lorvemex.signOn.SignOnAttempts", type=Integer.class),
	@Output(name="lorvemex.signOn.UserId", type=String.class),
	@Output(name="lorvemex.signOn.UserWasScanned", type=Boolean.class),
	@Output(name="lorvemex.signOn.UserWasSwiped", type=Boolean.class),
	@Output(name="lorvemex.signOn.UserIdSource", type=String.class),
	@Output(name="lorvemex.signOn.LastUserId", type=String.class),
	@Output(name="lorvemex.coreUI.UserMoniker", type=ISignedOnUserMoniker.class),
	@Output(name="lorvemex.signOn.ResolvedUser", type=ISignedOnUser.class),
})
@Outcomes({"Success", 
	"lorvemex.signOn.AlreadySignedOn",
	"Fail",
	"lorvemex.signOn.UserIdRequired",
	"lorvemex.signOn.InvalidUser",
	"lorvemex.signOn.InvalidPIN",
	"lorvemex.signOn.UserDisabled",
	"lorvemex.signOn.OutsideAccessTime",
	"lorvemex.signOn.CardOnly",
	"lorvemex.signOn.PINRequired"})
public class SignOnAuthorisingUserAction extends SignOnAction {
	
	/** Generated serial version UID */
	private static final long serialVersionUID = 1L;
	
	/** Setup the privilege group (role) name for authorising users.
	 * 
	 * The privileges of each authorising user that is not already signed on
	 * are added to this group.
	 */
	public static final String AUTHORISING_USERS_PRVILEGE_GROUP_NAME = "AuthorisingUsers";

	/**
	 * Check if the users are already signed on.
	 * 
	 * @param inputData The input data for the user.
	 * @return True if the user is already signed on and false otherwise.
	 */

	protected boolean checkUserAlreadyExists(IApplicationProcessData inputData) {
		// A key holding null counts as no authorising user, so a cleared slot is treated the same
		// as an absent one.
		return inputData.containsNotNullData(CommonUIDataTypes.AUTHORISING_USER_DATA);
	}

	/**
	 * Sign on a user and set up their data.
	 * 
	 * By setting up is meant linking the signed on user with their locale then
	 * adding their privilege data.
	 * 
	 * @param signOnManager the sign on manager
	 * @param outputData the output data to set the user into
	 * @return the outcome of the sign on
	 * @throws ApplicationProcessException 
	 */
	
	protected IApplicationProcessOutcome signOnUser(ISignOnManager signOnManager, IApplicationProcessData outputData) throws ApplicationProcessException {
        
		// Get the signed on user
		
		ISignedOnUser signedOnUser = signOnManager.getSignedOnUser();
		
		// Check if we have this user already, sign on outcome is already signed on.
		
		if (UIProcessContext.getContext().getPrivilegeManager().containsPrivilegeSet(signedOnUser.getUserId())) {
			
			// If we get here then the user has already been signed on.
			
			if (getIgnoreAlreadySignedOn()) {

				// We store the result as the authorising user

				
				outputData.setData(CommonUIDataTypes.AUTHORISING_USER_DATA, signedOnUser);
				
				// Set the current user's locale retrieved from the user
				
				setUserLocale(signedOnUser);
				
        	    // The locale is written to output as well as applied, so later steps see the
        	    // authorising user's locale rather than the original operator's.
        	    outputData.setData(CoreUIDataTypes.USER_LOCALE_DATA, signedOnUser.getLocale());
				
				// Ignoring an already signed on user returns success without reloading privileges;
				// the privilege set registered earlier for this user id is reused as it stands.
				return CoreUIOutcomes.SUCCESS_OUTCOME;
			}
			
			// A user id already known to the privilege manager is refused unless ignore is set, so
			// one person cannot act as both operator and authoriser.
			return ALREADY_SIGNED_ON;
		}
			
		// Store the result as the authorising user
		
		outputData.setData(CommonUIDataTypes.AUTHORISING_USER_DATA, signedOnUser);
		
		// Set the current user's locale retrieved from the user
		
		setUserLocale(signedOnUser);
		
        // The authorising user and locale are stored before privileges load, so if loading throws,
        // output already names this user.
        outputData.setData(CoreUIDataTypes.USER_LOCALE_DATA, signedOnUser.getLocale());
		
		// Get the user's privileges and store them with the user
        
    	Map<String,?> privileges;
    	
		// Load the users privileges using the sign on manager
    	
		try {
			// Takes no user argument, so it reads privileges for whoever the manager has just
			// signed on; this must follow a successful sign on with the same manager.
			privileges = signOnManager.getUserPrivileges();
		} catch (SignOnManagerException e) {
			// A sign on manager failure surfaces as a process exception rather than an outcome, so
			// no failure outcome is returned on this path.
			throw new ApplicationProcessException(e);
		}
    	
    	// Store the management user's privileges with the user and the context
		
    	signedOnUser.setPrivileges(privileges);
		
		// We store the management user's privileges against the general
		// role.
		
		UIProcessContext.getContext().getPrivilegeManager().addPrivilegeSet(signedOnUser.getUserId(), privileges);

        // Now store away the privileges under the name of the authorising
        // users privilege group (role).

		UIProcessContext.getContext().getPrivilegeManager().addPrivilegeSet(signedOnUser.getUserId(), AUTHORISING_USERS_PRVILEGE_GROUP_NAME, privileges);

		// The privileges are registered twice, under the general set and under the authorising
		// users group, so checks against either find this user.
		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}
	
}
