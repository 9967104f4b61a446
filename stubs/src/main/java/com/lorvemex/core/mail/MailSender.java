/* Stand-in for the absent framework: sends mails over SMTP with JavaMail. The text content is the body;
 * with alternative bodies (such as HTML) it becomes a multipart/alternative, and with files (by name) or
 * attachments a multipart/mixed. Where allowed, a secured send that fails is retried without encryption. */
package com.lorvemex.core.mail;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.activation.DataHandler;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

import com.lorvemex.core.mail.store.IEmailAttachment;

public class MailSender implements IMailSender
{
	private final String host;
	private final int port;
	private final EncryptionType encryptionType;
	private final boolean allowFallback;

	private MailSender(String host, Integer port, EncryptionType encryptionType, Boolean allowFallback)
	{
		this.host = host;
		this.port = port == null || port == 0 ? 25 : port;
		this.encryptionType = encryptionType == null ? EncryptionType.NONE : encryptionType;
		this.allowFallback = Boolean.TRUE.equals(allowFallback);
	}

	public static IMailSender getInstance(String host, Integer port, EncryptionType encryptionType, Boolean allowFallback)
	{
		return new MailSender(host, port, encryptionType, allowFallback);
	}

	public void send(IEmailMessage<?> message) throws MailException
	{
		try
		{
			send(message, encryptionType);
		}
		catch (MessagingException | IOException e)
		{
			if (!allowFallback || encryptionType == EncryptionType.NONE)
			{
				throw new MailException("Failed to send mail to " + message.getRecipient() + " via " + host + ":" + port, e);
			}
			try
			{
				send(message, EncryptionType.NONE);
			}
			catch (MessagingException | IOException e2)
			{
				throw new MailException("Failed to send mail to " + message.getRecipient() + " via " + host + ":" + port, e2);
			}
		}
	}

	private void send(IEmailMessage<?> message, EncryptionType type) throws MessagingException, IOException
	{
		Session session = JavaMailSMTPSession.createSession(host, port, type, false);
		Transport.send(toMimeMessage(session, message));
	}

	public void send(IEmailMessage<?> message, IEmailServerSession session) throws MailException
	{
		JavaMailSMTPSession smtp = (JavaMailSMTPSession) session;
		try
		{
			MimeMessage mime = toMimeMessage(smtp.getSession(), message);
			smtp.getTransport().sendMessage(mime, mime.getAllRecipients());
		}
		catch (MessagingException | IOException e)
		{
			throw new MailException("Failed to send mail to " + message.getRecipient() + " via " + host + ":" + port, e);
		}
	}

	static MimeMessage toMimeMessage(Session session, IEmailMessage<?> message) throws MessagingException, IOException
	{
		MimeMessage mime = new MimeMessage(session);
		mime.setFrom(new InternetAddress(message.getSender()));
		for (String recipient : message.getRecipient())
		{
			mime.addRecipients(Message.RecipientType.TO, InternetAddress.parse(recipient));
		}
		mime.setSubject(message.getSubject(), "UTF-8");
		MimeBodyPart body = textPart(message.getContent());
		MimeMultipart alternative = null;
		List<IEmailBodyContent> alternatives = message.getAlternativeContent();
		if (alternatives != null && !alternatives.isEmpty())
		{
			alternative = new MimeMultipart("alternative");
			alternative.addBodyPart(body);
			for (IEmailBodyContent content : alternatives)
			{
				MimeBodyPart part = new MimeBodyPart();
				part.setContent(content.getContent(), content.getContentType() + "; charset=UTF-8");
				alternative.addBodyPart(part);
			}
			body = new MimeBodyPart();
			body.setContent(alternative);
		}
		if (message.getFilenames().isEmpty() && message.getAttachments().isEmpty())
		{
			if (alternative != null)
			{
				mime.setContent(alternative);
			}
			else
			{
				mime.setText(message.getContent() == null ? "" : message.getContent(), "UTF-8");
			}
			return mime;
		}
		MimeMultipart mixed = new MimeMultipart("mixed");
		mixed.addBodyPart(body);
		for (String filename : message.getFilenames())
		{
			MimeBodyPart part = new MimeBodyPart();
			part.attachFile(new File(filename));
			mixed.addBodyPart(part);
		}
		for (IEmailAttachment attachment : message.getAttachments())
		{
			MimeBodyPart part = new MimeBodyPart();
			part.setDataHandler(new DataHandler(new ByteArrayDataSource(attachment.getContent(), attachment.getContentType())));
			part.setFileName(attachment.getFilename());
			mixed.addBodyPart(part);
		}
		mime.setContent(mixed);
		return mime;
	}

	private static MimeBodyPart textPart(String text) throws MessagingException
	{
		MimeBodyPart part = new MimeBodyPart();
		part.setText(text == null ? "" : text, "UTF-8");
		return part;
	}
}
