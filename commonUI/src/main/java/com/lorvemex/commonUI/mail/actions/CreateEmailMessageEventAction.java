/*
 * Builds a mail event from one message found in the process input and stores it in the output
 * data. The message is read as the common in/out message type, and its runtime type picks a
 * received event for inbound messages or a sent event for sent ones. A missing message, or one of
 * neither type, yields the fail outcome and leaves the output untouched.
 */
package com.lorvemex.commonUI.mail.actions;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.mail.event.EmailMessageEvent;
import com.lorvemex.core.mail.event.EmailReceivedEvent;
import com.lorvemex.core.mail.event.EmailSentEvent;
import com.lorvemex.core.mail.event.IEmailMessageEvent;
import com.lorvemex.core.mail.store.IBaseEmailInOutMessage;
import com.lorvemex.core.mail.store.IEmailInboundMessage;
import com.lorvemex.core.mail.store.IEmailSentMessage;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

/**
 * <p>
 * A <code>IUIAction</code> that creates an {@link IEmailMessageEvent} for either an inbound or sent message.
 * </p>
 * 
 * @see IEmailMessageEvent
 * @see IBaseEmailInOutMessage
 */
@Inputs({ @Input(name = "lorvemex.core.mail.store.BaseEmailInOutMessage", type = IBaseEmailInOutMessage.class) })
@Outputs({ @Output(name = "lorvemex.core.mail.event.EmailMessageEvent", type = IEmailMessageEvent.class) })
@Outcomes({ "Success", "Fail" })
public class CreateEmailMessageEventAction implements IUIAction {

  private static final long serialVersionUID = 1L;

  @Override
  public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) throws UIProcessException, ApplicationProcessException {

    // Optional lookup, so an absent item gives null here rather than an error, and the null check
    // below turns that into the fail outcome.
    IBaseEmailInOutMessage<?> message = (IBaseEmailInOutMessage<?>) UIActionFunctions.getOptionalDataItem(inputData,
        "lorvemex.core.mail.store.BaseEmailInOutMessage");

    if (message == null) {
      return CoreUIOutcomes.FAIL_OUTCOME;
    }
    else {

      IEmailMessageEvent<?> event = null;

      // Inbound is tested first, so a message implementing both interfaces becomes a received
      // event.
      if (message instanceof IEmailInboundMessage) {
        event = new EmailReceivedEvent((IEmailInboundMessage) message);
      }
      else if (message instanceof IEmailSentMessage) {
        event = new EmailSentEvent((IEmailSentMessage) message);
      }
      else {
        // Any other message type is rejected without writing any output.
        return CoreUIOutcomes.FAIL_OUTCOME;
      }

      if (event != null) {
        // The event is stored under EmailMessageEvent.ENTITY_DATA_TYPE for later actions to read.
        outputData.setData(EmailMessageEvent.ENTITY_DATA_TYPE, event);
        return CoreUIOutcomes.SUCCESS_OUTCOME;
      }
      else {
        return CoreUIOutcomes.FAIL_OUTCOME;
      }
    }
  }

}
