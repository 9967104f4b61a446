/* Stand-in for the absent framework: a mail sent. */
package com.lorvemex.core.mail.store;

import com.lorvemex.core.mail.EmailMessage;

public class EmailSentMessage extends EmailMessage<Object> implements IEmailSentMessage
{
	private static final long serialVersionUID = 1L;
}
