package com.lorvemex.commonUI.net.actions;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.net.IMulticastNotificationFactory;
import com.lorvemex.core.net.IMulticastPublisher;
import com.lorvemex.core.net.MulticastNotificationFactory;
import com.lorvemex.core.net.MulticastPublisher;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.ReflectionException;
import com.lorvemex.core.utilities.ReflectionFunctions;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.io.IOException;

/**
 * This action is used to create a multicast
 * publisher based on the centrally configured
 * IMulticastNotificationFactory. 
 * <p>
 * <b><u>Inputs Required</u></b><br>
 * The inputs required to execute this process action are:
 * <ol>
 * <li>
 * <b><code>lorvemex.commonUI.HostName<code></b> - This contains the host name of the multicast
 * publisher.
 * </li>
 * <li>
 * <b><code>lorvemex.commonUI.Port<code></b> - This contains the port of the multicast 
 * publisher.
 * </li>
 * <li>
 * <b><code>lorvemex.commonUI.MessageCount<code></b> - This contains the number of times a 
 * multicast notification must be published.
 * </li>
 * <li>
 * <b><code>lorvemex.commonUI.RepublishDelaySecs<code></b> - This contains the delay between
 * re-publishing a multicast notification.
 * </li>
 * </ol>
 * <p>
 * <b><u>Outputs Created</u></b><br>
 * <ol>
 * <li>
 * <b><code>lorvemex.core.MulticastPublisher</code></b> - This contains the multicast publisher
 * which was created and opened by this action.
 * </li>
 * </ol>
 * <p>
 */
@Inputs({
	@Input(name = "lorvemex.commonUI.HostName", type = String.class, required = true),
	@Input(name = "lorvemex.commonUI.Port", type = Integer.class, required = true),
	@Input(name = "lorvemex.commonUI.MessageCount", type = Integer.class, required = true),
	@Input(name = "lorvemex.commonUI.RepublishDelaySecs", type = Integer.class, required = true),
})
@Outputs({
        @Output(name = "lorvemex.core.MulticastPublisher", type = MulticastPublisher.class),
})
@Outcomes("Success")
public class CreateMulticastPublisherAction implements IUIAction {

	private static final long serialVersionUID = 1L;
	private static Logger logger = Logger.getLogger(CreateMulticastPublisherAction.class.getName());

	@Override
	public IApplicationProcessOutcome execute(final IApplicationProcessData inputData, final IApplicationProcessData outputData) throws UIProcessException, ApplicationProcessException {
		// Inputs
		String hostName = null;
		Integer port = null;
		Integer messageCount = null;
		Integer republishDelay = null;

		// Validate inputs
        if (inputData.containsNotNullData("lorvemex.commonUI.HostName")) {
        	hostName = (String) inputData.getData("lorvemex.commonUI.HostName");
        }
        else {
        	throw new UIProcessException("MissingData", "The variable 'lorvemex.commonUI.HostName' is required as an input");
        }
        if (inputData.containsNotNullData("lorvemex.commonUI.Port")) {
        	port = (Integer) inputData.getData("lorvemex.commonUI.Port");
        }
        else {
        	throw new UIProcessException("MissingData", "The variable 'lorvemex.commonUI.Port' is required as an input");
        }
        // MessageCount and RepublishDelaySecs are declared as required but checked here as
        // optional. When both are absent, both nulls go to the factory.
        if (inputData.containsNotNullData("lorvemex.commonUI.MessageCount")) {
        	messageCount = (Integer) inputData.getData("lorvemex.commonUI.MessageCount");
        }
        if (inputData.containsNotNullData("lorvemex.commonUI.RepublishDelaySecs")) {
        	republishDelay = (Integer) inputData.getData("lorvemex.commonUI.RepublishDelaySecs");
        }
        
     // Default whichever of message count and re-publish delay is missing
        if (messageCount != null && republishDelay == null) {
        	republishDelay = 10;
        }
        if (messageCount == null && republishDelay != null) {
        	messageCount = 10;
        }

		// Create the publisher
        IMulticastPublisher publisher = getMulticastPublisher(hostName, port, messageCount, republishDelay);
        try {
			publisher.open();
			
			// Add to the outputs
	        outputData.setData(MulticastPublisher.DATA_TYPE, publisher);
		}
		catch (IOException e) {
			// A publisher that fails to open is closed, so that a partly opened one is not left
			// behind. A failure to close is only logged, so the original open error is the one
			// rethrown.
			try {
	            publisher.close();
	         }
	         catch (Exception e1) {
	            logger.log(1000, "Failed to stop multicast publisher", e1);
	         }
	         
			throw new ApplicationProcessException(e);
		}

		// Exit with Success
		IApplicationProcessOutcome outcome = CoreUIOutcomes.SUCCESS_OUTCOME;
		return outcome;
	}

	// port is unboxed into an int here. Both execute paths make sure it is non-null first.
	private IMulticastPublisher getMulticastPublisher(final String inHostName, final int inPort, final Integer inMessageCount, final Integer inRepublishDelay) {
		// The factory class name comes from the core configuration. If that class cannot be
		// created by reflection, the default MulticastNotificationFactory is used instead.
		final String multicastNotificationFactoryClassName = PropertyRegistry.getCoreConfigs().getProperty("MulticastNotificationFactory.ClassName", 
				"com.lorvemex.core.net.MulticastNotificationFactory");
		IMulticastNotificationFactory notificationFactory = null;
		try {
			notificationFactory = (IMulticastNotificationFactory) ReflectionFunctions.createObject(multicastNotificationFactoryClassName);
		}
		catch (ReflectionException e) {
			notificationFactory = new MulticastNotificationFactory();
		}
		
		IMulticastPublisher publisher = notificationFactory.getMulticastPublisher(inHostName, inPort, inMessageCount, inRepublishDelay);
		
		return publisher;
	}
}
