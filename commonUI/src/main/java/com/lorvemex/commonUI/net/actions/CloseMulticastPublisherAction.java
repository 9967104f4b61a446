package com.lorvemex.commonUI.net.actions;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.net.IMulticastPublisher;
import com.lorvemex.core.net.MulticastPublisher;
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
 * publisher.
 * <p>
 * <b><u>Inputs Required</u></b><br>
 * The inputs required to execute this process action are:
 * <ol>
 * <li>
 * <b><code>lorvemex.core.MulticastPublisher<code></b> - This contains the multicast
 * publisher that must be closed.
 * </li>
 * </ol>
 * <p>
 */
@Inputs({
        @Input(name = "lorvemex.core.MulticastPublisher", type = MulticastPublisher.class, required = true),
})
@Outputs({
})
@Outcomes("Success")
public class CloseMulticastPublisherAction implements IUIAction {

	private static final long serialVersionUID = 1L;
	private static Logger logger = Logger.getLogger(CloseMulticastPublisherAction.class.getName());

	@Override
	public IApplicationProcessOutcome execute(final IApplicationProcessData inputData, final IApplicationProcessData outputData) throws UIProcessException, ApplicationProcessException {
		// Inputs
		IMulticastPublisher multicastPublisher = null;

		// Validate inputs
        if (inputData.containsNotNullData("lorvemex.core.MulticastPublisher")) {
            multicastPublisher = (IMulticastPublisher) inputData.getData("lorvemex.core.MulticastPublisher");
        }
        else {
        	throw new UIProcessException("MissingData", "The variable 'lorvemex.core.MulticastPublisher' is required as an input");
        }

		// Close the publisher
        try {
			multicastPublisher.close();
		}
		catch (IOException e) {
			throw new ApplicationProcessException(e);
		}

		// Exit with Success
		IApplicationProcessOutcome outcome = CoreUIOutcomes.SUCCESS_OUTCOME;
		return outcome;
	}
}
