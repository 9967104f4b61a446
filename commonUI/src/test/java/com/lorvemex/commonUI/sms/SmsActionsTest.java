package com.lorvemex.commonUI.sms;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.List;

import javax.xml.bind.JAXBContext;

import org.junit.jupiter.api.Test;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.commonUI.HostedTest;
import com.lorvemex.commonUI.sms.actions.CreateSendSMSRequestAction;
import com.lorvemex.commonUI.sms.processes.SendSMSAction;
import com.lorvemex.core.sms.RecordingSMSPhone;
import com.lorvemex.core.sms.SMSPhoneFactory;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.sun.net.httpserver.HttpServer;

class SmsActionsTest extends HostedTest
{
	@Test
	void sendSmsSendsTheBundleTextWithItsExpressionsThroughThePhone() throws Exception
	{
		data.setData(CommonUIDataTypes.PHONE_NUMBER_DATA, "+447700900123");
		data.setData(CoreUIDataTypes.MESSAGE_DATA, "plain text");
		data.setData(CoreUIDataTypes.MESSAGE_BASENAME_DATA, "com.lorvemex.commonUI.message.TestMessages");
		data.setData(CoreUIDataTypes.MESSAGE_ID_DATA, "WELCOME");
		data.put("lorvemex.commonUI.Name", "Ann");
		data.put("lorvemex.commonUI.Count", 2);
		assertEquals("Success", run(new SendSMSAction()));
		List<String[]> sent = ((RecordingSMSPhone) SMSPhoneFactory.getInstance().getSMSPhone()).getSentMessages();
		assertArrayEquals(new String[] {"+447700900123", "Welcome Ann, 2 items"}, sent.get(sent.size() - 1));
	}

	@Test
	void theGatewayReadsTheBuiltRequestAndAnswers() throws Exception
	{
		data.setData(CreateSendSMSRequestAction.PHONE_NUMBER_DATA, "+447700900123");
		data.setData(CreateSendSMSRequestAction.SMS_MESSAGE_DATA, "Your code is 42");
		data.setData(CreateSendSMSRequestAction.SMS_PRODUCT_TOKEN_DATA, "token-1");
		data.setData(CreateSendSMSRequestAction.SMS_SENDER_NAME_DATA, "Shop");
		assertEquals("Success", run(new CreateSendSMSRequestAction()));

		JAXBContext jaxb = JAXBContext.newInstance(SendSMSRequest.class, SendSMSResponse.class);
		HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		gateway.createContext("/sms", exchange -> {
			try
			{
				SendSMSRequest request = (SendSMSRequest) jaxb.createUnmarshaller().unmarshal(exchange.getRequestBody());
				ISMSMessage msg = request.getMessages().getMsg().get(0);
				SMSResponseMessege status = new SMSResponseMessege();
				status.setTo(msg.getTo().get(0).getNumber());
				status.setStatus(request.getMessages().getAuthentication().getproductToken() + " " + msg.getFrom() + " "
					+ msg.getAllowedChannels() + " " + msg.getBody().getContent());
				SendSMSResponse response = new SendSMSResponse();
				response.setErrorCode(0);
				response.setMessages(List.of(status));
				exchange.sendResponseHeaders(200, 0);
				try (OutputStream out = exchange.getResponseBody())
				{
					jaxb.createMarshaller().marshal(response, out);
				}
			}
			catch (Exception e)
			{
				exchange.sendResponseHeaders(500, -1);
			}
		});
		gateway.start();
		try
		{
			HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + gateway.getAddress().getPort() + "/sms").openConnection();
			http.setDoOutput(true);
			try (OutputStream out = http.getOutputStream())
			{
				jaxb.createMarshaller().marshal(data.get(CreateSendSMSRequestAction.SEND_SMS_REQUEST_DATA_NAME), out);
			}
			SendSMSResponse response = (SendSMSResponse) jaxb.createUnmarshaller().unmarshal(http.getInputStream());
			assertEquals(0, response.getErrorCode());
			assertEquals("+447700900123", response.getMessages().get(0).getTo());
			assertEquals("token-1 Shop [SMS] Your code is 42", response.getMessages().get(0).getStatus());
		}
		finally
		{
			gateway.stop(0);
		}
	}
}
