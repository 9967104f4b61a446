/* Stand-in for the absent framework: a mail sent, stored under its message id. */
package com.lorvemex.core.mail.store;

import javax.xml.namespace.QName;

public class EmailSentMessage extends StoredEmailMessage implements IEmailSentMessage
{
	private static final long serialVersionUID = 1L;

	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", "emailSentMessage", "core");

	public QName getEntityQName()
	{
		return ENTITY_QNAME;
	}
}
