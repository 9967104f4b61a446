/*
 * Waits for a multicast message from a subscriber given as input and outputs the first one that
 * passes the optional topic, text and regex filters. When the WaitTimeMs input is above zero,
 * execute keeps calling receiveMessageWait with the time still left until a message is accepted or
 * the time runs out; otherwise it makes one receiveMessage call. acceptMessage applies the
 * filters, and the outcome is Success with the message stored, or Timeout.
 */
package com.lorvemex.commonUI.net.actions;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.application.process.NoApplicationDataElementException;
import com.lorvemex.core.net.IMulticastMessage;
import com.lorvemex.core.net.IMulticastSubscriber;
import com.lorvemex.core.net.MulticastStringMessage;
import com.lorvemex.core.net.MulticastSubscriber;
import com.lorvemex.core.utilities.DateUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.io.IOException;
import java.util.regex.Pattern;

/**
 * This action waits for an incoming multicast message from a given subscriber
 */
@Inputs({ @Input(name = "lorvemex.core.MulticastSubscriber", type = MulticastSubscriber.class, required = true),
		@Input(name = "lorvemex.coreUI.WaitTimeMs", type = Integer.class),
		@Input(name = "lorvemex.core.MessageTopicFilter", type = String.class),
		@Input(name = "lorvemex.core.MessageTextFilter", type = String.class),
		@Input(name = "lorvemex.core.MessageTextFilterRegex", type = String.class)})
@Outputs({ @Output(name = "lorvemex.core.MulticastMessage", type = IMulticastMessage.class) })
@Outcomes({ "Success", "Timeout" })
public class WaitForMulticastMessageAction implements IUIAction {

	private static final long serialVersionUID = 1L;

	// With no WaitTimeMs input the timeout stays 0, which selects the single check rather than a
	// timed wait.
	private static final int DEFAULT_TIMEOUT = 0;

	private static Logger logger = Logger.getLogger(WaitForMulticastMessageAction.class.getName());

	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
			throws UIProcessException, ApplicationProcessException {

		IMulticastSubscriber multicastSubscriber = null;

		if (inputData.containsNotNullData("lorvemex.core.MulticastSubscriber")) {
			multicastSubscriber = (IMulticastSubscriber) inputData
					.getData("lorvemex.core.MulticastSubscriber");

			int timeout = DEFAULT_TIMEOUT;

			if (inputData.containsNotNullData(CoreUIDataTypes.WAIT_TIME_MS)) {
				try {
					// If the item cannot be read, the exception is ignored and the default timeout
					// stays in place.
					timeout = (Integer) inputData.getData(CoreUIDataTypes.WAIT_TIME_MS);
				} catch (NoApplicationDataElementException e) {
				}
			}

			String messageTopicFilter = (String) UIActionFunctions.getOptionalDataItem(inputData,
					"lorvemex.core.MessageTopicFilter");
			
			String messageTextFilter = (String) UIActionFunctions.getOptionalDataItem(inputData,
					"lorvemex.core.MessageTextFilter");
			
			String messageTextFilterRegex = (String) UIActionFunctions.getOptionalDataItem(inputData,
					"lorvemex.core.MessageTextFilterRegex");
			

			try {
				if (timeout > 0) {
					
					logger.log(400, "Waiting for multicast message with topic: "+messageTopicFilter+", text: "+messageTextFilter+", textRegex: "+messageTextFilterRegex);
					
					long startTime = System.currentTimeMillis();
					IMulticastMessage message = null;
					
					// Keep receiving until a matching message arrives or the wait time runs out
					do {
						
						// Checked before every receive, so when a rejected message arrives late in
						// the window the loop ends with Timeout.
						if (DateUtils.testTimeout(startTime, System.currentTimeMillis(), timeout)) {
							return CoreUIOutcomes.TIMEOUT_OUTCOME;
						}
						
						// The remaining time shrinks with each pass: with a 5000 ms timeout and a
						// rejected message at 1200 ms, the next wait gets about 3800 ms. A zero or
						// negative value also ends with Timeout, so receiveMessageWait is never
						// called with no time left.
						int timeoutRemaining = (int) (startTime + timeout - System.currentTimeMillis());
						
						if (timeoutRemaining <= 0) {
							return CoreUIOutcomes.TIMEOUT_OUTCOME;
						}
						
						// A null result is rejected by acceptMessage, so the loop goes on until
						// time runs out.
						message = multicastSubscriber.receiveMessageWait(timeoutRemaining);

					} while (!acceptMessage(message, messageTopicFilter, messageTextFilter, messageTextFilterRegex));
					 
					logger.log(300, "Received multicast message: " + message.getTopic() + " - " + message.getText());
					outputData.setData(MulticastStringMessage.MULTICAST_MESSAGE_DATA_TYPE, message);
					
					return CoreUIOutcomes.SUCCESS_OUTCOME;
				} else {
					
					logger.log(400, "Checking for multicast message with topic: "+messageTopicFilter+", text: "+messageTextFilter+", textRegex: "+messageTextFilterRegex);
					
					// Single check with no wait; a null or filtered-out message drops through to
					// the Timeout return below.
					IMulticastMessage message = multicastSubscriber.receiveMessage();
					if (acceptMessage(message, messageTopicFilter, messageTextFilter, messageTextFilterRegex)) {
						logger.log(300,"Received multicast message: " + message.getTopic() + " - " + message.getText());
						outputData.setData(MulticastStringMessage.MULTICAST_MESSAGE_DATA_TYPE, message);
						return CoreUIOutcomes.SUCCESS_OUTCOME;
					} 
				}
			} catch (IOException e) {
				throw new ApplicationProcessException(e);
			}
		} else {
			throw new UIProcessException("MissingData",
					"The variable 'lorvemex.coreUI.MulticastSubscriber' is required as an input");
		}
		
		// Reached only from the single check when no accepted message was received.
		return CoreUIOutcomes.TIMEOUT_OUTCOME;	
	}

	// Returns true only if the message is not null and passes every filter that is set; a null
	// filter is skipped, so with all three null any non-null message is accepted. Topic and text
	// use exact equals, and the regex must match the whole text, since Pattern.matches anchors at
	// both ends: the pattern "ALERT" rejects "ALERT 42" while "ALERT.*" accepts it. Each rejection
	// is logged.
	private boolean acceptMessage(IMulticastMessage message, String messageTopicFilter, String messageTextFilter, String messageTextFilterRegex) {
		
		if (message == null) {
			return false;
		}
		
		if (messageTopicFilter != null) {
			if (!messageTopicFilter.equals(message.getTopic())) {
				logger.log(400,"Ignore message with topic: "+message.getTopic()+" as topic filter doesn't match: "+messageTopicFilter);
				return false;
			}
		}
		
		if (messageTextFilter != null) {
			if (!messageTextFilter.equals(message.getText())) {
				logger.log(400,"Ignore message with text: "+message.getTopic()+" as text filter doesn't match: "+messageTextFilter);
				return false;
			}
		}
		
		if (messageTextFilterRegex != null) {
			if (!Pattern.matches(messageTextFilterRegex, message.getText())) {
				logger.log(400,"Ignore message with text: "+message.getTopic()+" as text regex filter doesn't match: "+messageTextFilterRegex);
				return false;
			}
		}
	
		return true;
	}

}
