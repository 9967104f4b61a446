/*
 * Turns four required string inputs (message text, phone number, product token and sender name)
 * into a SendSMSRequest and stores it in the output data under SEND_SMS_REQUEST_DATA. execute
 * first reads every input, then builds the object tree from the inside out: body, recipient,
 * message, authentication, the messages batch, and finally the request that wraps them. If any
 * setter throws PropertyValidationException, the build stops, the error is logged with the phone
 * number and content, and the action returns the fail outcome. Otherwise it returns the success
 * outcome.
 */
package com.lorvemex.commonUI.sms.actions;

import com.lorvemex.commonUI.sms.ISMSAuthentication;
import com.lorvemex.commonUI.sms.ISMSMessage;
import com.lorvemex.commonUI.sms.ISMSMessageBody;
import com.lorvemex.commonUI.sms.ISMSMessages;
import com.lorvemex.commonUI.sms.ISMSRecipient;
import com.lorvemex.commonUI.sms.ISendSMSRequest;
import com.lorvemex.commonUI.sms.SMSAuthentication;
import com.lorvemex.commonUI.sms.SMSMessage;
import com.lorvemex.commonUI.sms.SMSMessageBody;
import com.lorvemex.commonUI.sms.SMSMessages;
import com.lorvemex.commonUI.sms.SMSRecipient;
import com.lorvemex.commonUI.sms.SendSMSRequest;
import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.utilities.Logger;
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
 * Action that creates a message to a single recipient using a single authentication.
 * 
 * Required Inputs:
 * lorvemex.commonUI.SMSMessage (String) - The message content
 * lorvemex.commonUI.PhoneNumber (String) - A single phone number to send the message to
 * lorvemex.commonUI.SmsProductToken (String) - A credential ask the provider of the service for this
 * lorvemex.commonUI.SmsSenderName (String) - The name shown to the recipient as the sender.
 * 
 * Outputs:
 * lorvemex.commonUI.sms.SendSMSRequest (Object) - Request payload to send the content to the phone number.
 */
@Inputs(
{
  // The input names point to the constants declared below, so the annotated inputs and the keys
  // read in execute share one definition.
  @Input(name = CreateSendSMSRequestAction.PHONE_NUMBER_DATA_NAME, type = String.class, required = true),
  @Input(name = CreateSendSMSRequestAction.SMS_MESSAGE_DATA_NAME, type = String.class, required = true),
  @Input(name = CreateSendSMSRequestAction.SMS_PRODUCT_TOKEN_DATA_NAME, type = String.class, required = true),
  @Input(name = CreateSendSMSRequestAction.SMS_SENDER_NAME_DATA_NAME, type = String.class, required = true)
})
@Outputs(
{
  @Output(name = CreateSendSMSRequestAction.SEND_SMS_REQUEST_DATA_NAME, type = Object.class)
})
@Outcomes(
{
  "Success", "Fail"
})
public class CreateSendSMSRequestAction
  implements IUIAction
{
  private static final long serialVersionUID = 1L;
  private static Logger logger = Logger.getLogger(CreateSendSMSRequestAction.class.getName());
  public static final String SEND_SMS_REQUEST_DATA_NAME = "lorvemex.commonUI.sms.SendSMSRequest";
  // Declared with Object.class, unlike the inputs, which pass a class name; this matches the
  // Object type in the Outputs annotation.
  public static final IApplicationProcessDataType SEND_SMS_REQUEST_DATA = new ApplicationProcessDataType(SEND_SMS_REQUEST_DATA_NAME, Object.class);
  public static final String SMS_MESSAGE_DATA_NAME = "lorvemex.commonUI.SMSMessage";
  public static final IApplicationProcessDataType SMS_MESSAGE_DATA = new ApplicationProcessDataType(SMS_MESSAGE_DATA_NAME, String.class.getName());
  public static final String PHONE_NUMBER_DATA_NAME = "lorvemex.commonUI.PhoneNumber";
  public static final IApplicationProcessDataType PHONE_NUMBER_DATA = new ApplicationProcessDataType(PHONE_NUMBER_DATA_NAME, String.class.getName());
  public static final String SMS_PRODUCT_TOKEN_DATA_NAME = "lorvemex.commonUI.SmsProductToken";
  public static final IApplicationProcessDataType SMS_PRODUCT_TOKEN_DATA = new ApplicationProcessDataType(SMS_PRODUCT_TOKEN_DATA_NAME, String.class.getName());
  public static final String SMS_SENDER_NAME_DATA_NAME = "lorvemex.commonUI.SmsSenderName";
  public static final IApplicationProcessDataType SMS_SENDER_NAME_DATA = new ApplicationProcessDataType(SMS_SENDER_NAME_DATA_NAME, String.class.getName());
  // This is the only channel the action allows on the message it builds.
  private static final String SMS_MESSAGE_CHANNEL = "SMS";

  @Override
  public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
      throws UIProcessException, ApplicationProcessException
  {
    // These reads sit outside the try block, so any failure they raise is not turned into the fail
    // outcome by the catch below.
    String content = (String)UIActionFunctions.getRequiredDataItem(inputData, SMS_MESSAGE_DATA);
    String phoneNumber = (String)UIActionFunctions.getRequiredDataItem(inputData, PHONE_NUMBER_DATA);
    String productToken = (String)UIActionFunctions.getRequiredDataItem(inputData, SMS_PRODUCT_TOKEN_DATA);
    String senderName = (String)UIActionFunctions.getRequiredDataItem(inputData, SMS_SENDER_NAME_DATA);

    // Create the SMS structure
    try
    {
      // Each part is finished before it is attached to its parent, and the whole tree is built
      // before anything is published.
      ISMSMessageBody messageBody = new SMSMessageBody();
      messageBody.setContent(content);

      ISMSRecipient recipient = new SMSRecipient();
      recipient.setNumber(phoneNumber);

      ISMSMessage message = new SMSMessage();
      message.setBody(messageBody);
      message.setFrom(senderName);
      // Limits delivery to the SMS channel, and with one recipient added the message targets
      // exactly one phone number.
      message.addAllowedChannel(SMS_MESSAGE_CHANNEL);
      message.addRecipient(recipient);

      ISMSAuthentication authentication = new SMSAuthentication();
      // The product token sits in the batch-level authentication, so it covers every message in
      // the batch, which here is only one.
      authentication.setproductToken(productToken);

      ISMSMessages messages = new SMSMessages();
      messages.setAuthentication(authentication);
      messages.addMsg(message);

      // Create the send sms request
      ISendSMSRequest sendSMSRequest = new SendSMSRequest();
      sendSMSRequest.setMessages(messages);
      // Storing the request comes last, so a setter failure anywhere above leaves no partial
      // request in the output data.
      outputData.setData(SEND_SMS_REQUEST_DATA, sendSMSRequest);
    }
    catch (PropertyValidationException e)
    {
      // The exception is passed to the logger together with the number and content, so the input
      // that failed validation can be traced.
      logger.log(1000, "Failed to create send sms request for "
          + "- phoneNumber: " + phoneNumber + " - message: " + content, e);
      return CoreUIOutcomes.FAIL_OUTCOME;
    }

    // Reached only when every setter succeeded and the request was stored.
    return CoreUIOutcomes.SUCCESS_OUTCOME;
  }

}
