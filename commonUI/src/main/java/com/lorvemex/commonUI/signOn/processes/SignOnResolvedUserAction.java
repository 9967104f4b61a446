package com.lorvemex.commonUI.signOn.processes;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.localisation.ILocale;
import com.lorvemex.core.signOn.ISignOnManager;
import com.lorvemex.core.signOn.ISignedOnUser;
import com.lorvemex.core.signOn.ISignedOnUserMoniker;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

/**
 * An action to sign on a resolved user.
 * 
 * This action will take a user from the ResolvedUser data and then signs
 * the user on directly with the sign on manager.
 * 
 * This is useful for the case where a user is already known from input data.
 */
@Inputs({
	// Marked required, but execute checks again and throws MissingData, so a key present with a
	// null value is also rejected.
	@Input(name="lorvemex.signOn.ResolvedUser", type=ISignedOnUser.class, required=true)
})

@Outputs({
	@Output(name="lorvemex.coreUI.User", type=ISignedOnUser.class),
	@Output(name="lorvemex.coreUI.UserMoniker", type=ISignedOnUserMoniker.class),
	@Output(name="lorvemex.coreUI.UserLocale", type=ILocale.class)
})

@Outcomes({"Success"})

public class SignOnResolvedUserAction extends SignOnAction {
	
	/** Generated serial version UID */ 
	private static final long serialVersionUID = 1L;
	
	/**
	 *  Generate a logger for this class  
	 */
	private static Logger logger = Logger.getLogger(SignOnResolvedUserAction.class.getName());
		
    /**
     * Execute the process.
     * 
     * @param inputData the inputData for executing the process.
     * @param outputData an empty data collection that should be populated with
     *            any output data whether or not the process is done with that
     *            particular data item.
     * @return an outcome.
     * @throws ApplicationProcessException if a runtime error occurs during the 
     *              process execution.
     * @throws UIProcessException  if a process error occurs during the process execution.
     */
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
        throws UIProcessException, ApplicationProcessException {
		
	    // Set only through the not-null check below; on every other path the method throws before
	    // the user is used.
	    ISignedOnUser resolvedUser = null;
		ISignOnManager signOnManager;
		
		// Presence alone is not enough; a key mapped to null takes the MissingData path.
		if(inputData.containsNotNullData("lorvemex.signOn.ResolvedUser"))
			resolvedUser = (ISignedOnUser)inputData.getData("lorvemex.signOn.ResolvedUser");
		else
			throw new UIProcessException(
					"MissingData", 
					"The variable 'lorvemex.signOn.ResolvedUser' is required as an input");
		// Any failure in lookup or sign on, checked or runtime, is wrapped as an
		// ApplicationProcessException, so this action never returns a failure outcome.
		try {
			// Call the sign on manager to sign the user on directly
			signOnManager = getSignOnManager(inputData);
			// The null argument is passed straight into the inherited sign on; this action signs
			// the user on directly without authentication.
			signOnUser(signOnManager, resolvedUser, null, outputData);
		} catch(Exception ex) {
			throw new ApplicationProcessException(ex);
		}
		
		// Success is the only outcome; every failure leaves through an exception.
		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}
	
}
