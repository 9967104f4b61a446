/* Stand-in for the absent framework: a mail received. */
package com.lorvemex.core.mail.store;

import com.lorvemex.core.mail.EmailMessage;

public class EmailInboundMessage extends EmailMessage<Object> implements IEmailInboundMessage
{
	private static final long serialVersionUID = 1L;
}
