package com.lorvemex.commonUI.net.actions;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.net.IMulticastSubscriber;
import com.lorvemex.core.net.MulticastSubscriber;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.io.IOException;

/**
 * This action is used to close a multicast
 * subscriber.
 * <p>
 * <b><u>Inputs Required</u></b><br>
 * The inputs required to execute this process action are:
 * <ol>
 * <li>
 * <b><code>lorvemex.core.MulticastSubscriber<code></b> - This contains the multicast
 * subscriber that must be closed.
 * </li>
 * </ol>
 * <p>
 */
@Inputs({
        @Input(name = "lorvemex.core.MulticastSubscriber", type = MulticastSubscriber.class, required = true),
})
@Outputs({
})
@Outcomes("Success")
public class CloseMulticastSubscriberAction implements IUIAction {

	private static final long serialVersionUID = 1L;
	private static Logger logger = Logger.getLogger(CloseMulticastSubscriberAction.class.getName());

	@Override
	public IApplicationProcessOutcome execute(final IApplicationProcessData inputData, final IApplicationProcessData outputData) throws UIProcessException, ApplicationProcessException {
		// Inputs
		IMulticastSubscriber multicastSubscriber = null;

		// Validate inputs
        if (inputData.containsNotNullData("lorvemex.core.MulticastSubscriber")) {
            multicastSubscriber = (IMulticastSubscriber) inputData.getData("lorvemex.core.MulticastSubscriber");
        }
        else {
        	throw new UIProcessException("MissingData", "The variable 'lorvemex.core.MulticastSubscriber' is required as an input");
        }

		// Stop the subscriber
        try {
			multicastSubscriber.stop();
		}
		catch (IOException e) {
			throw new ApplicationProcessException(e);
		}

		// Exit with Success
		IApplicationProcessOutcome outcome = CoreUIOutcomes.SUCCESS_OUTCOME;
		return outcome;
	}
}
