/* Stand-in for the absent framework: a JavaMail session with a mail server, opened as a mailbox. */
package com.lorvemex.core.mail;

public interface IJavaMailSession
{
	void open(LocalMailboxPrincipal principal) throws MailException;

	void close() throws MailException;
}
