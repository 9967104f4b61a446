/*
 * Runs the mail actions against a GreenMail SMTP server that starts on the loopback host before
 * each test and stops after it. Sender, recipient, subject, HTML content and two data values for
 * expressions are set up front. The send tests read what the server received or make delivery
 * fail. The expression tests trace how references and values are filled into text, and the store
 * tests check the events and saved records made from message objects.
 */
package com.lorvemex.commonUI.mail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.icegreen.greenmail.smtp.auth.UsernameAuthentication;
import com.icegreen.greenmail.user.MessageDeliveryHandler;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.commonUI.HostedTest;
import com.lorvemex.commonUI.mail.actions.CreateEmailMessageEventAction;
import com.lorvemex.commonUI.mail.actions.EvaluateAndReplaceExpressionsAction;
import com.lorvemex.commonUI.mail.actions.EvaluateEmailScriptSubjectAndContent;
import com.lorvemex.commonUI.mail.actions.SaveOutboundEmailMessageAction;
import com.lorvemex.commonUI.mail.processes.SendEmailAction;
import com.lorvemex.core.application.process.ApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.mail.event.EmailMessageEvent;
import com.lorvemex.core.mail.event.EmailReceivedEvent;
import com.lorvemex.core.mail.event.EmailSentEvent;
import com.lorvemex.core.mail.store.EmailAttachment;
import com.lorvemex.core.mail.store.EmailDraftMessage;
import com.lorvemex.core.mail.store.EmailInboundMessage;
import com.lorvemex.core.mail.store.EmailMessageKey;
import com.lorvemex.core.mail.store.EmailOutboundMessage;
import com.lorvemex.core.mail.store.EmailSentMessage;
import com.lorvemex.core.mail.store.IEmailSentMessage;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.IServer;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.coreUI.actions.UISessionViewDataHelper;
import com.lorvemex.coreUI.processes.LocalizedUIProcessException;

class MailActionsTest extends HostedTest
{
	/**
	 * Port 0 with a dynamic port lets the server take a free port, which setup reads back after
	 * starting it.
	 */
	private final GreenMail smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());

	@BeforeEach
	void mailData() throws Exception
	{
		smtp.start();
		data.setData(CommonUIDataTypes.EMAIL_MAIL_HOST_DATA, "127.0.0.1");
		data.setData(CommonUIDataTypes.EMAIL_MAIL_HOST_PORT_DATA, smtp.getSmtp().getPort());
		data.setData(CommonUIDataTypes.EMAIL_SENDER_DATA, "shop@example.com");
		data.setData(CommonUIDataTypes.EMAIL_RECIPIENT_DATA, "ann@example.com");
		data.setData(CommonUIDataTypes.EMAIL_SUBJECT_DATA, "Your receipt");
		data.setData(CommonUIDataTypes.EMAIL_CONTENT_DATA, "<p>Thank you</p>");
		data.put("lorvemex.commonUI.OrderId", 42);
		// The order id 42 and the customer name Ann are the values the expression tests expect to
		// see filled in.
		data.put("lorvemex.commonUI.Customer", Map.of("name", "Ann"));
	}

	@AfterEach
	void stopSmtp()
	{
		smtp.stop();
	}

	@Test
	void sendEmailDeliversTheAlternativesAndAttachments(@TempDir Path dir) throws Exception
	{
		Path file = Files.writeString(dir.resolve("terms.txt"), "terms");
		data.setData(CommonUIDataTypes.EMAIL_CONTENT_TYPE_DATA, "text/html");
		data.setData(CommonUIDataTypes.EMAIL_FILENAME_DATA, file.toString());
		data.setData(CommonUIDataTypes.EMAIL_ATTACHMENTS_DATA, List.of(new EmailAttachment("receipt.csv", "text/csv", "a,b".getBytes())));
		assertEquals("Success", run(new SendEmailAction()));

		// The received message is mixed: part 0 holds the alternatives with HTML as its second
		// part, part 1 is the file given by path, and part 2 is the attachment from the list.
		MimeMessage received = smtp.getReceivedMessages()[0];
		assertEquals("Your receipt", received.getSubject());
		assertEquals("ann@example.com", received.getAllRecipients()[0].toString());
		MimeMultipart mixed = (MimeMultipart) received.getContent();
		MimeMultipart alternative = (MimeMultipart) mixed.getBodyPart(0).getContent();
		assertTrue(alternative.getBodyPart(1).isMimeType("text/html"));
		assertEquals("<p>Thank you</p>", alternative.getBodyPart(1).getContent());
		assertEquals("terms.txt", mixed.getBodyPart(1).getFileName());
		assertEquals("receipt.csv", mixed.getBodyPart(2).getFileName());
		assertEquals("a,b", new String(mixed.getBodyPart(2).getInputStream().readAllBytes()));
	}

	@Test
	void sendEmailAuthenticatesAsTheMailboxAndReportsAFailedSend() throws Exception
	{
		// Creates the mailbox shop with its login and password on the server.
		smtp.setUser("shop@example.com", "shop", "secret");
		MessageDeliveryHandler deliver = smtp.getUserManager().getMessageDeliveryHandler();
		// Wraps the original delivery handler so a message not authenticated as shop is refused
		// with a 530 error, while an authenticated one is delivered as before.
		smtp.getUserManager().setMessageDeliveryHandler((message, to) ->
		{
			if (!(message.getAuthenticationState() instanceof UsernameAuthentication login) || !"shop".equals(login.getUsername()))
			{
				throw new MessagingException("530 login required");
			}
			return deliver.handle(message, to);
		});
		data.setData(CommonUIDataTypes.EMAIL_SENDER_MAILBOX_DATA, "shop");
		data.setData(CommonUIDataTypes.EMAIL_SENDER_PASSWORD_DATA, "secret");
		assertEquals("Success", run(new SendEmailAction()));
		// With no content type set, this send gives a message whose content is the HTML string
		// itself, not a multipart.
		assertEquals("<p>Thank you</p>", smtp.getReceivedMessages()[0].getContent());

		// Stopping the server makes the next send fail, which the action reports as a localised
		// exception naming the recipient.
		smtp.stop();
		LocalizedUIProcessException e = assertThrows(LocalizedUIProcessException.class, () -> run(new SendEmailAction()));
		assertEquals("Failed to send email message to ann@example.com.", e.getMessage());
	}

	@Test
	void expressionsAreReplacedByReferenceOrValueAndUnresolvedOnesKept() throws Exception
	{
		IApplicationProcessData till = new ApplicationProcessData();
		till.put("total", "9.99");
		// Stores the till data as session view data in the view's process data, where the
		// getSessionViewData expression reads its total.
		host.getView().getProcessData().put(UISessionViewDataHelper.getSessionViewDataName("till"), till);
		data.setData(EvaluateAndReplaceExpressionsAction.STRING_DATA,
			"Dear #{customer.name}, order #{order} of #{lorvemex.commonUI.OrderId} #{tax} #{getSessionViewData('till', 'total')} #{nobody.name}");
		// order maps to another expression, #{orderId}, which resolves to 42, while tax maps to
		// the plain text VAT.
		data.put("lorvemex.coreUI.DataReferences", Map.of("order", "#{orderId}", "tax", "VAT"));
		assertEquals("Success", run(new EvaluateAndReplaceExpressionsAction()));
		// Traced: customer.name gives Ann, order gives 42 through its reference, and the full data
		// name gives 42 directly. Tax gives VAT and the session view call gives 9.99, while
		// nobody.name has no value and stays as written.
		assertEquals("Dear Ann, order 42 of 42 VAT 9.99 #{nobody.name}", data.get(EvaluateAndReplaceExpressionsAction.STRING_DATA_NAME));
	}

	@Test
	void emailScriptEvaluatesSubjectAndHtmlContentIntoTheDraft() throws Exception
	{
		EmailDraftMessage draft = new EmailDraftMessage();
		data.setData(EmailDraftMessage.ENTITY_DATA_TYPE, draft);
		data.setData(EvaluateEmailScriptSubjectAndContent.EMAIL_SCRIPT_SUBJECT, "Order #{orderId}");
		data.setData(EvaluateEmailScriptSubjectAndContent.EMAIL_SCRIPT_CONTENT, "<p>Dear #{customer.name} #{nobody}</p>");
		data.setData(EvaluateEmailScriptSubjectAndContent.EMAIL_SCRIPT_CONTENT_TYPE, "text/html");
		assertEquals("Success", run(new EvaluateEmailScriptSubjectAndContent()));
		assertEquals("Order 42", draft.getSubject());
		// In HTML content an unresolved expression is kept but wrapped in a red-backed span, and
		// the same HTML also becomes the first alternative content.
		String html = "<p>Dear Ann <span style=\"background-color: red;\">#{nobody}</span></p>";
		assertEquals(html, draft.getContent());
		assertEquals("text/html", draft.getAlternativeContent().get(0).getContentType());
		assertEquals(html, draft.getAlternativeContent().get(0).getContent());
	}

	@Test
	void mailEventsFollowTheMessageDirection() throws Exception
	{
		// With no message in the data, the action returns Fail.
		assertEquals("Fail", run(new CreateEmailMessageEventAction()));
		EmailInboundMessage inbound = new EmailInboundMessage();
		// The message is read from this data name. An inbound message gives a received event
		// holding the same instance, and the sent message below gives a sent event.
		data.put("lorvemex.core.mail.store.BaseEmailInOutMessage", inbound);
		assertEquals("Success", run(new CreateEmailMessageEventAction()));
		EmailMessageEvent<?> event = (EmailMessageEvent<?>) data.get(EmailMessageEvent.ENTITY_DATA_TYPE);
		assertInstanceOf(EmailReceivedEvent.class, event);
		assertSame(inbound, event.getMessage());
		data.put("lorvemex.core.mail.store.BaseEmailInOutMessage", new EmailSentMessage());
		run(new CreateEmailMessageEventAction());
		assertInstanceOf(EmailSentEvent.class, data.get(EmailMessageEvent.ENTITY_DATA_TYPE));
	}

	@Test
	void savingAnOutboundMailStoresItAndItsSentRecord() throws Exception
	{
		EmailOutboundMessage outbound = new EmailOutboundMessage();
		outbound.setId("m-1");
		outbound.setSender("shop@example.com");
		outbound.setSubject("Your receipt");
		data.put(SaveOutboundEmailMessageAction.OUTBOUND_EMAIL_DATA_TYPE_NAME, outbound);
		assertEquals("Success", run(new SaveOutboundEmailMessageAction()));
		IServer<?, ?> outServer = EntityServerProxy.getServer(EmailOutboundMessage.ENTITY_QNAME);
		// Saving the outbound message stores it under its id and also stores a sent record under
		// the same id, copying subject and sender.
		assertTrue(outServer.checkExists(new EmailMessageKey(EmailOutboundMessage.ENTITY_QNAME, "m-1")));
		IServer<?, ?> sentServer = EntityServerProxy.getServer(EmailSentMessage.ENTITY_QNAME);
		IEmailSentMessage sent = (IEmailSentMessage) sentServer.load(new EmailMessageKey(EmailSentMessage.ENTITY_QNAME, "m-1"), LockType.READ_LOCK);
		assertEquals("Your receipt", sent.getSubject());
		assertEquals("shop@example.com", sent.getSender());
	}
}
