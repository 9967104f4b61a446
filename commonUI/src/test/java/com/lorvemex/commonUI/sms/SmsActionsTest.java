/*
 * Covers two SMS paths. SendSMSAction sends a message from a resource bundle through the phone
 * that SMSPhoneFactory supplies, here a RecordingSMSPhone. CreateSendSMSRequestAction builds a
 * gateway request object from values in the data map.
 */
package com.lorvemex.commonUI.sms;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.commonUI.HostedTest;
import com.lorvemex.commonUI.sms.actions.CreateSendSMSRequestAction;
import com.lorvemex.commonUI.sms.processes.SendSMSAction;
import com.lorvemex.core.sms.RecordingSMSPhone;
import com.lorvemex.core.sms.SMSPhoneFactory;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;

class SmsActionsTest extends HostedTest
{
	@Test
	void sendSmsSendsTheBundleTextWithItsExpressionsThroughThePhone() throws Exception
	{
		data.setData(CommonUIDataTypes.PHONE_NUMBER_DATA, "+447700900123");
		// Plain MESSAGE_DATA is set too, but the assertion shows that the bundle message WELCOME
		// is what gets sent.
		data.setData(CoreUIDataTypes.MESSAGE_DATA, "plain text");
		data.setData(CoreUIDataTypes.MESSAGE_BASENAME_DATA, "com.lorvemex.commonUI.message.TestMessages");
		data.setData(CoreUIDataTypes.MESSAGE_ID_DATA, "WELCOME");
		data.put("lorvemex.commonUI.Name", "Ann");
		// Name and Count fill the bundle message's expressions and give "Welcome Ann, 2 items".
		data.put("lorvemex.commonUI.Count", 2);
		assertEquals("Success", run(new SendSMSAction()));
		List<String[]> sent = ((RecordingSMSPhone) SMSPhoneFactory.getInstance().getSMSPhone()).getSentMessages();
		// Only the last pair of number and text is checked, since the phone comes from a factory
		// instance that is not reset here.
		assertArrayEquals(new String[] {"+447700900123", "Welcome Ann, 2 items"}, sent.get(sent.size() - 1));
	}

	@Test
	void buildsTheGatewayRequest() throws Exception
	{
		data.setData(CreateSendSMSRequestAction.PHONE_NUMBER_DATA, "+447700900123");
		data.setData(CreateSendSMSRequestAction.SMS_MESSAGE_DATA, "Your code is 42");
		data.setData(CreateSendSMSRequestAction.SMS_PRODUCT_TOKEN_DATA, "token-1");
		data.setData(CreateSendSMSRequestAction.SMS_SENDER_NAME_DATA, "Shop");
		assertEquals("Success", run(new CreateSendSMSRequestAction()));
		SendSMSRequest request = (SendSMSRequest) data.get(CreateSendSMSRequestAction.SEND_SMS_REQUEST_DATA_NAME);
		ISMSMessage msg = request.getMessages().getMsg().get(0);
		// The fields are joined with spaces so that one comparison covers the product token,
		// sender, allowed channels (printed as [SMS]), body and first recipient.
		assertEquals("token-1 Shop [SMS] Your code is 42 +447700900123", request.getMessages().getAuthentication().getproductToken() + " "
			+ msg.getFrom() + " " + msg.getAllowedChannels() + " " + msg.getBody().getContent() + " " + msg.getTo().get(0).getNumber());
	}
}
