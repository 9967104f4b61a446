/*
 * Publishes one multicast string message under a topic, either through a publisher supplied as
 * input or through one built here from a host name and port. execute reads the optional host,
 * port, message count, republish delay and publisher, then the required text and topic, fills in a
 * missing count or delay, and sends the message. A publisher built here comes from a factory whose
 * class is named in the core configuration, is opened before use and closed in the finally block;
 * a supplied publisher is not opened here.
 */
package com.lorvemex.commonUI.net.actions;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.net.IMulticastNotificationFactory;
import com.lorvemex.core.net.IMulticastPublisher;
import com.lorvemex.core.net.MulticastNotificationFactory;
import com.lorvemex.core.net.MulticastPublisher;
import com.lorvemex.core.net.MulticastStringMessage;
import com.lorvemex.core.utilities.DateUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.ReflectionException;
import com.lorvemex.core.utilities.ReflectionFunctions;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.io.IOException;

/**
 * This action publishes a multicast message with an optional maximum number of
 * republishes
 */
@Inputs({ @Input(name = PublishMulticastMessageAction.HOSTNAME_DATA_NAME, type = String.class, required = false),
		@Input(name = PublishMulticastMessageAction.PORT_DATA_NAME, type = Integer.class, required = false),
		@Input(name = "lorvemex.commonUI.MessageCount", type = Integer.class, required = false),
		@Input(name = "lorvemex.commonUI.RepublishDelaySecs", type = Integer.class, required = false),
		@Input(name = "lorvemex.core.MulticastPublisher", type = MulticastPublisher.class, required = false),
		@Input(name = PublishMulticastMessageAction.MESSAGE_TOPIC_DATA_NAME, type = String.class, required = true),
		@Input(name = PublishMulticastMessageAction.MESSAGE_TEXT_DATA_NAME, type = String.class, required = true) })
@Outputs({})
@Outcomes({ "Success" })
public class PublishMulticastMessageAction implements IUIAction {

	private static final long serialVersionUID = 1L;

	// Read once when the class loads, so a later change to the development-mode setting does not
	// affect this action; when true, each message is also printed to standard output.
	private static boolean developmentMode = PropertyRegistry.getDevelopmentMode();

	public static final String HOSTNAME_DATA_NAME = "lorvemex.commonUI.HostName";
	public static final IApplicationProcessDataType HOSTNAME_DATA = new ApplicationProcessDataType(HOSTNAME_DATA_NAME,
			String.class.getName());

	public static final String PORT_DATA_NAME = "lorvemex.commonUI.Port";
	public static final IApplicationProcessDataType PORT_DATA = new ApplicationProcessDataType(PORT_DATA_NAME,
			Integer.class.getName());

	public static final String MESSAGE_TOPIC_DATA_NAME = "lorvemex.commonUI.MessageTopic";
	public static final IApplicationProcessDataType MESSAGE_TOPIC_DATA = new ApplicationProcessDataType(
			MESSAGE_TOPIC_DATA_NAME, String.class.getName());
	// The message text is read under the data name "String" itself, and the @Inputs entry uses
	// this same constant.
	public static final String MESSAGE_TEXT_DATA_NAME = "String";
	public static final IApplicationProcessDataType MESSAGE_TEXT_DATA = new ApplicationProcessDataType(
			MESSAGE_TEXT_DATA_NAME, String.class.getName());

	private static Logger logger = Logger.getLogger(PublishMulticastMessageAction.class.getName());

	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
		throws UIProcessException, ApplicationProcessException {

		String hostName = null;
		if (inputData.containsNotNullData(HOSTNAME_DATA_NAME)) {
			hostName = (String) inputData.getData(HOSTNAME_DATA_NAME);
		}

		Integer port = null;
		if (inputData.containsNotNullData(PORT_DATA_NAME)) {
			port = (Integer) inputData.getData(PORT_DATA_NAME);
		}

		Integer messageCount = null;
		if (inputData.containsNotNullData("lorvemex.commonUI.MessageCount")) {
			messageCount = (Integer) inputData.getData("lorvemex.commonUI.MessageCount");
		}

		Integer republishDelay = null;
		if (inputData.containsNotNullData("lorvemex.commonUI.RepublishDelaySecs")) {
			republishDelay = (Integer) inputData.getData("lorvemex.commonUI.RepublishDelaySecs");
		}

		IMulticastPublisher publisher = null;
		if (inputData.containsNotNullData("lorvemex.core.MulticastPublisher")) {
			publisher = (IMulticastPublisher) inputData.getData("lorvemex.core.MulticastPublisher");
		} else {
			// Without a supplied publisher, both host name and port are needed to build one; this
			// check also means getMulticastPublisher never receives a null port to unbox.
			if (hostName == null || port == null) {
				throw new UIProcessException("MissingData",
						"Either the Multicast Hostname and port or a multicsat publisher must be provided.");
			}
		}

		String messageString = null;
		if (inputData.containsNotNullData(MESSAGE_TEXT_DATA_NAME)) {
			messageString = (String) inputData.getData(MESSAGE_TEXT_DATA_NAME);
		} else {
			throw new UIProcessException("MissingData",
					"The variable '" + MESSAGE_TEXT_DATA_NAME + "' is required as an input");
		}

		String messageTopic = null;
		if (inputData.containsNotNullData(MESSAGE_TOPIC_DATA_NAME)) {
			messageTopic = (String) inputData.getData(MESSAGE_TOPIC_DATA_NAME);
		} else {
			throw new UIProcessException("MissingData",
					"The variable 'lorvemex.commonUI.MessageType' is required as an input");
		}

		// Count and delay default each other to 10: a count of 3 with no delay gets a delay of 10,
		// a delay of 5 with no count gets a count of 10, and when both are absent both stay null
		// and are passed to the factory as null.
		if (messageCount != null && republishDelay == null) {
			republishDelay = 10;
		}

		if (messageCount == null && republishDelay != null) {
			messageCount = 10;
		}

		boolean createdPublisher = false;

		try {

			if (publisher == null) {
				// createdPublisher is set only after the factory returns, so the finally block
				// closes only a publisher this call built.
				publisher = getMulticastPublisher(hostName, port, messageCount, republishDelay);
				createdPublisher = true;
				publisher.open();
			}

			MulticastStringMessage message = new MulticastStringMessage(messageTopic, messageString);

			logger.log(300, "Publishing multicast message [Topic : " + messageTopic + "] [Message : " + messageString
					+ "]");

			if (developmentMode) {
				System.out.println(DateUtils.formatUTFDate(DateUtils.getNow())
						+ "PublishMulticastMessageAction:Publishing Message:" + message);
			}

			// Sending is the last step in the try, so an IOException from open or send reaches the
			// catch, which closes the publisher and rethrows it as ApplicationProcessException.
			publisher.send(message);

		} catch (IOException e) {
			try {
				publisher.close();
			} catch (Exception e1) {
				logger.log(1000, "Failed to stop multicast publisher", e1);
			}
			throw new ApplicationProcessException(e);
		} finally {
			// A close failure here is rethrown as ApplicationProcessException, so a message that
			// was already sent can still end in an exception rather than Success.
			if (createdPublisher) {
				try {
					publisher.close();
				} catch (IOException e) {
					throw new ApplicationProcessException(e);
				}
			}
		}

		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}

	// Builds the publisher that execute then opens, through an IMulticastNotificationFactory whose
	// class name comes from the MulticastNotificationFactory.ClassName core property, defaulting
	// to com.lorvemex.core.net.MulticastNotificationFactory, and is created by reflection. If
	// ReflectionFunctions.createObject throws ReflectionException, a MulticastNotificationFactory
	// is created directly, so a bad configured name falls back to the default factory instead of
	// failing. The count and delay are passed on as given, possibly null.
	private IMulticastPublisher getMulticastPublisher(String hostName, int port, Integer messageCount,
			Integer republishDelay) {

		IMulticastPublisher publisher = null;

		String multicastNotificationFactoryClassName = PropertyRegistry.getCoreConfigs().getProperty(
				"MulticastNotificationFactory.ClassName",
				"com.lorvemex.core.net.MulticastNotificationFactory");
		IMulticastNotificationFactory notificationFactory = null;

		// Fall back to the default factory if the configured one cannot be created
		try {
			notificationFactory = (IMulticastNotificationFactory) ReflectionFunctions.createObject(multicastNotificationFactoryClassName);
		} catch (ReflectionException e) {
			notificationFactory = new MulticastNotificationFactory();
		}

		publisher = notificationFactory.getMulticastPublisher(hostName, port, messageCount, republishDelay);
		return publisher;
	}

}
