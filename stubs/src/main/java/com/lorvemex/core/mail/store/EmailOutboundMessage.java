/* Stand-in for the absent framework: a mail queued to go out. */
package com.lorvemex.core.mail.store;

import javax.xml.namespace.QName;

public class EmailOutboundMessage extends StoredEmailMessage implements IEmailOutboundMessage<IEmailOutboundMessageKey>
{
	private static final long serialVersionUID = 1L;

	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", "emailOutboundMessage", "core");

	public QName getEntityQName()
	{
		return ENTITY_QNAME;
	}
}
