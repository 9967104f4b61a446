/* Stand-in for the absent framework: turns mails from one state into another. */
package com.lorvemex.core.mail;

import com.lorvemex.core.mail.store.EmailSentMessage;
import com.lorvemex.core.mail.store.IEmailOutboundMessage;
import com.lorvemex.core.mail.store.IEmailSentMessage;

public final class EmailManager
{
	private EmailManager()
	{
	}

	/** The sent record of an outbound mail: the same id, addresses, subject, contents and attachments. */
	public static IEmailSentMessage translateToSentMessage(IEmailOutboundMessage<?> outbound)
	{
		EmailSentMessage sent = new EmailSentMessage();
		sent.setId(outbound.getId());
		sent.setSender(outbound.getSender());
		sent.getRecipient().addAll(outbound.getRecipient());
		sent.setSubject(outbound.getSubject());
		sent.setContent(outbound.getContent());
		sent.getFilenames().addAll(outbound.getFilenames());
		sent.getAttachments().addAll(outbound.getAttachments());
		sent.getAlternativeContent().addAll(outbound.getAlternativeContent());
		return sent;
	}
}
