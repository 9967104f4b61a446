package com.lorvemex.commonUI.net.actions;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.net.IMulticastNotificationFactory;
import com.lorvemex.core.net.IMulticastSubscriber;
import com.lorvemex.core.net.MulticastNotificationFactory;
import com.lorvemex.core.net.MulticastSubscriber;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.ReflectionException;
import com.lorvemex.core.utilities.ReflectionFunctions;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.io.IOException;
import java.util.List;

/**
 * This action is used to create a multicast
 * subscriber based on the centrally configured
 * IMulticastNotificationFactory. 
 * <p>
 * <b><u>Inputs Required</u></b><br>
 * The inputs required to execute this process action are:
 * <ol>
 * <li>
 * <b><code>lorvemex.commonUI.HostName<code></b> - This contains the host name of the multicast
 * subscriber.
 * </li>
 * <li>
 * <b><code>lorvemex.commonUI.Port<code></b> - This contains the port of the multicast 
 * subscriber.
 * </li>
 * <li>
 * <b><code>lorvemex.commonUI.TopicList<code></b> - This contains an optional list of comma 
 * separated topics that need to be subscribed to in order to receive multicast 
 * notifications.
 * </li>
 * </ol>
 * <p>
 * <b><u>Outputs Created</u></b><br>
 * <ol>
 * <li>
 * <b><code>lorvemex.core.MulticastSubscriber</code></b> - This contains the multicast subscriber
 * which was created and started by this action.
 * </li>
 * </ol>
 * <p>
 */
@Inputs({
	@Input(name = "lorvemex.commonUI.HostName", type = String.class, required = true),
	@Input(name = "lorvemex.commonUI.Port", type = Integer.class, required = true),
	@Input(name = "lorvemex.commonUI.TopicList", type = String.class),
})
@Outputs({
        @Output(name = "lorvemex.core.MulticastSubscriber", type = MulticastSubscriber.class),
})
@Outcomes("Success")
public class CreateMulticastSubscriberAction implements IUIAction {

	private static final long serialVersionUID = 1L;
	private static Logger logger = Logger.getLogger(CreateMulticastSubscriberAction.class.getName());

	@Override
	public IApplicationProcessOutcome execute(final IApplicationProcessData inputData, final IApplicationProcessData outputData) throws UIProcessException, ApplicationProcessException {
		// Inputs
		String hostName = null;
		Integer port = null;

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
        // When TopicList is absent, a null topic list is passed on to the factory.
        List<String> topicList = null;
        if (inputData.containsNotNullData("lorvemex.commonUI.TopicList")) {
        	String topics = (String) inputData.getData("lorvemex.commonUI.TopicList");
			// Topics are split on commas. For example, "a,b" becomes the list [a, b].
			topicList = StringUtils.convertToList(StringUtils.splitString(topics, ','));
        }

     // Create the subscriber
        IMulticastSubscriber subscriber = getMulticastSubscriber(hostName, port, topicList);
        try {
			subscriber.start();
			
			// Add to the outputs
	        outputData.setData(MulticastSubscriber.DATA_TYPE, subscriber);
		}
		catch (IOException e) {
			// A subscriber that fails to start is stopped. A failure to stop is only logged, so
			// the original start error is the one rethrown.
			try {
	            subscriber.stop();
	         }
	         catch (Exception e1) {
	            logger.log(1000, "Failed to stop multicast subscriber", e1);
	         }
	         
			throw new ApplicationProcessException(e);
		}

		// Exit with Success
		IApplicationProcessOutcome outcome = CoreUIOutcomes.SUCCESS_OUTCOME;
		return outcome;
	}

	// The factory class name comes from the core configuration. If that class cannot be created by
	// reflection, the default MulticastNotificationFactory is used instead.
	private IMulticastSubscriber getMulticastSubscriber(final String inHostName, final int inPort, final List<String> inTopicList) {
		final String multicastNotificationFactoryClassName = PropertyRegistry.getCoreConfigs().getProperty("MulticastNotificationFactory.ClassName", 
				"com.lorvemex.core.net.MulticastNotificationFactory");
		IMulticastNotificationFactory notificationFactory = null;
		try {
			notificationFactory = (IMulticastNotificationFactory) ReflectionFunctions.createObject(multicastNotificationFactoryClassName);
		}
		catch (ReflectionException e) {
			notificationFactory = new MulticastNotificationFactory();
		}

		IMulticastSubscriber subscriber = notificationFactory.getMulticastSubscriber(inHostName, inPort, inTopicList);
		
		return subscriber;
	}
}
