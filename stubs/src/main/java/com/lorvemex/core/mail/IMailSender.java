/* Stand-in for the absent framework: sends mails. */
package com.lorvemex.core.mail;

public interface IMailSender
{
	void send(IEmailMessage<?> message) throws MailException;

	/** Sends through a session already opened (authenticated) with the server. */
	void send(IEmailMessage<?> message, IEmailServerSession session) throws MailException;
}
