/* Stand-in for the absent framework: the event of a mail received. */
package com.lorvemex.core.mail.event;

import com.lorvemex.core.mail.store.IEmailInboundMessage;

public class EmailReceivedEvent extends EmailMessageEvent<IEmailInboundMessage>
{
	private static final long serialVersionUID = 1L;

	public EmailReceivedEvent(IEmailInboundMessage message)
	{
		super(message);
	}
}
