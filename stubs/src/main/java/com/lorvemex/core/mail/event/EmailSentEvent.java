/* Stand-in for the absent framework: the event of a mail sent. */
package com.lorvemex.core.mail.event;

import com.lorvemex.core.mail.store.IEmailSentMessage;

public class EmailSentEvent extends EmailMessageEvent<IEmailSentMessage>
{
	private static final long serialVersionUID = 1L;

	public EmailSentEvent(IEmailSentMessage message)
	{
		super(message);
	}
}
