/*
 * Sends one SMS text to a phone number taken from the process input data and reports Success or
 * Fail. The message comes from a resource bundle when a basename and a message id are both given
 * and the id resolves. Otherwise it comes from the plain message text. Either way it is then
 * passed through MessageResources with an expression evaluator that sees the input data and a data
 * formatter. After sending, the action can poll the phone's outgoing queue for a number of
 * seconds, five by default, and reports Success only if the queue has emptied.
 */
package com.lorvemex.commonUI.sms.processes;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.el.ApplicationProcessELEvaluator;
import com.lorvemex.core.localisation.MessageResources;
import com.lorvemex.core.localisation.ResourceBundleManager;
import com.lorvemex.core.sms.ISMSPhone;
import com.lorvemex.core.sms.ISMSPhoneFactory;
import com.lorvemex.core.sms.SMSPhoneFactory;
import com.lorvemex.core.utilities.DateUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIBuiltInAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.format.DataFormatter;
import com.lorvemex.coreUI.format.DataFormatterFunctionMapper;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;
import com.lorvemex.coreUI.prompts.IPromptView;

import java.io.IOException;
import java.util.MissingResourceException;

@Inputs(
{
	@Input(name = "lorvemex.commonUI.PhoneNumber", type = String.class),
	@Input(name = "lorvemex.coreUI.Message", type = String.class),
	@Input(name = "lorvemex.coreUI.MessageBasename", type = String.class),
	@Input(name = "lorvemex.coreUI.MessageId", type = String.class),
	@Input(name = "lorvemex.coreUI.WaitTimeSecs", type = Integer.class)
})
@Outputs
({
})
@Outcomes
({
	"Success",
	"Fail"
})
public class SendSMSAction extends UIBuiltInAction implements IUIAction
{
	private static final long serialVersionUID = 1L;

	// Seconds to wait for the outgoing queue to empty when no wait time is given as input.
	private static final int DEFAULT_WAIT_TIME = 5;

	private static Logger logger = Logger.getLogger(SendSMSAction.class.getName());

	// A missing phone number or message raises a UIProcessException with code MissingData rather
	// than giving a Fail outcome; an IOException from the send is logged and gives Fail.
	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
		throws UIProcessException, ApplicationProcessException
	{
		String phoneNumber = "";
		String message = null;
		String messageBase = null;
		String messageId = null;
		String messageText = null;
		int waitTime = SendSMSAction.DEFAULT_WAIT_TIME;

		if (inputData.containsNotNullData(CommonUIDataTypes.PHONE_NUMBER_DATA))
		{
			phoneNumber = (String)inputData.getData(CommonUIDataTypes.PHONE_NUMBER_DATA);
		}
		else
		{
			throw new UIProcessException("MissingData", "The phone number is required, variable name:'" + CommonUIDataTypes.PHONE_NUMBER_DATA + "'");
		}

		if (inputData.containsNotNullData(CoreUIDataTypes.MESSAGE_DATA)) messageText = (String)inputData.getData(CoreUIDataTypes.MESSAGE_DATA);
		if (inputData.containsNotNullData(CoreUIDataTypes.MESSAGE_BASENAME_DATA)) messageBase = (String)inputData.getData(CoreUIDataTypes.MESSAGE_BASENAME_DATA);
		if (inputData.containsNotNullData(CoreUIDataTypes.MESSAGE_ID_DATA)) messageId = (String)inputData.getData(CoreUIDataTypes.MESSAGE_ID_DATA);

		if ((messageBase != null) && (messageId != null))
		{
			try
			{
				// The lookup uses the view user's locale; a missing resource leaves message null
				// so that the plain text is used instead.
				message = ResourceBundleManager.getBundle(messageBase, this.getProcess().getView().getUserLocale()).getStringResource(messageId);
			}
			catch (MissingResourceException e)
			{}
		}
	
		// A resolved bundle entry wins over the message text, which is used only when the lookup
		// was skipped or found nothing.
		if (message == null) message = messageText;

		if (message == null)
		{
			throw new UIProcessException("MissingData", "Either message text is required or a message base and message ID. Variable names:'" +
										CommonUIDataTypes.MESSAGE_DATA + "', '" + CoreUIDataTypes.MESSAGE_BASENAME_DATA +
										"', '" + CoreUIDataTypes.MESSAGE_ID_DATA + "'");
		}

		// A wait time of zero skips the polling below and reports Success as soon as sendMessage
		// returns.
		if (inputData.containsNotNullData(CoreUIDataTypes.WAIT_TIME_SECS)) waitTime = (Integer)inputData.getData(CoreUIDataTypes.WAIT_TIME_SECS);

		ApplicationProcessELEvaluator evaluator = new ApplicationProcessELEvaluator();

		// Prompt views supply their own formatter, so values formatted in the message match that
		// view; other views use the shared instance.
		if (this.getProcess().getView() instanceof IPromptView)
		{
			DataFormatterFunctionMapper.setDataFormatter(evaluator.getContext(), ((IPromptView)this.getProcess().getView()).getDataFormatter());
		}
		else
		{
			DataFormatterFunctionMapper.setDataFormatter(evaluator.getContext(), DataFormatter.getInstance());
		}

		// Input data is added to the evaluator before the message is resolved, so expressions in
		// the message can refer to any input value.
		evaluator.addInputData(inputData);

		message = MessageResources.getMessage(message, evaluator);
		
		ISMSPhoneFactory phoneFactory = SMSPhoneFactory.getInstance();
		ISMSPhone phone = phoneFactory.getSMSPhone();
	
		try
		{
			phone.sendMessage(phoneNumber, message);
		}
		catch (IOException e)
		{
			logger.log(1000, "Error sending SMS message.", e);
			return CoreUIOutcomes.FAIL_OUTCOME;
		}

		if (waitTime != 0)
		{
			final long WAIT_PERIOD = 500;

			long startTime = System.currentTimeMillis();
			// For example, the default of 5 seconds gives 5000 ms, checked about every 500 ms,
			// which is roughly ten sleeps at most.
			long delay = waitTime * 1000;

			// Poll until the phone has sent all queued messages or the wait time runs out
			while (!DateUtils.testTimeout(startTime, System.currentTimeMillis(), delay) && (phone.getMessagesToSend() != 0))
			{
				try
				{
					Thread.sleep(WAIT_PERIOD);
				}
				catch (InterruptedException e)
				{
					// An interrupt ends the wait early; the outcome then still depends on the
					// queue count checked below.
					break;
				}
			}

			// The count is read again here because the loop can end by timeout or interrupt while
			// messages are still queued.
			if (phone.getMessagesToSend() == 0) return CoreUIOutcomes.SUCCESS_OUTCOME;
			else return CoreUIOutcomes.FAIL_OUTCOME;
		}
		else
			return CoreUIOutcomes.SUCCESS_OUTCOME;
	}

	@Override
	protected IApplicationProcessOutcome[] getActionOutcomes()
	{
		return null;
	}

	@Override
	protected IApplicationProcessDataType[] getInputTypes()
	{
		return null;
	}

	@Override
	protected IApplicationProcessDataType[] getOutputTypes()
	{
		return null;
	}
}
