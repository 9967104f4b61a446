/* Stand-in for the absent framework: an SMTP session (JavaMail) opened and authenticated as a mailbox's
 * account; where allowed, a secured connection that fails is retried without encryption. */
package com.lorvemex.core.mail;

import java.util.Properties;

import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;

public class JavaMailSMTPSession implements IJavaMailSession, IEmailServerSession
{
	private final String host;
	private final int port;
	private final EncryptionType encryptionType;
	private final boolean allowFallback;
	private Session session;
	private Transport transport;

	public JavaMailSMTPSession(String host, Integer port, EncryptionType encryptionType, Boolean allowFallback)
	{
		this.host = host;
		this.port = port == null || port == 0 ? 25 : port;
		this.encryptionType = encryptionType == null ? EncryptionType.NONE : encryptionType;
		this.allowFallback = Boolean.TRUE.equals(allowFallback);
	}

	/** A JavaMail session for the server, secured as the type says. */
	static Session createSession(String host, int port, EncryptionType encryptionType, boolean authenticate)
	{
		String protocol = protocol(encryptionType);
		Properties properties = new Properties();
		properties.setProperty("mail.transport.protocol", protocol);
		properties.setProperty("mail." + protocol + ".host", host);
		properties.setProperty("mail." + protocol + ".port", String.valueOf(port));
		properties.setProperty("mail." + protocol + ".auth", String.valueOf(authenticate));
		properties.setProperty("mail." + protocol + ".connectiontimeout", "30000");
		properties.setProperty("mail." + protocol + ".timeout", "30000");
		if (encryptionType == EncryptionType.TLS)
		{
			properties.setProperty("mail.smtp.starttls.enable", "true");
			properties.setProperty("mail.smtp.starttls.required", "true");
		}
		return Session.getInstance(properties);
	}

	static String protocol(EncryptionType encryptionType)
	{
		return encryptionType == EncryptionType.SSL ? "smtps" : "smtp";
	}

	public void open(LocalMailboxPrincipal principal) throws MailException
	{
		try
		{
			connect(encryptionType, principal);
		}
		catch (MessagingException e)
		{
			if (!allowFallback || encryptionType == EncryptionType.NONE)
			{
				throw new MailException("Failed to connect to " + host + ":" + port + " as " + principal.getAccount(), e);
			}
			try
			{
				connect(EncryptionType.NONE, principal);
			}
			catch (MessagingException e2)
			{
				throw new MailException("Failed to connect to " + host + ":" + port + " as " + principal.getAccount(), e2);
			}
		}
	}

	private void connect(EncryptionType type, LocalMailboxPrincipal principal) throws MessagingException
	{
		session = createSession(host, port, type, true);
		transport = session.getTransport(protocol(type));
		transport.connect(host, port, principal.getAccount(), principal.getPassword());
	}

	public void close() throws MailException
	{
		try
		{
			if (transport != null)
			{
				transport.close();
			}
		}
		catch (MessagingException e)
		{
			throw new MailException("Failed to close the connection to " + host, e);
		}
	}

	Session getSession()
	{
		return session;
	}

	Transport getTransport()
	{
		return transport;
	}
}
