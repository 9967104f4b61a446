/* Stand-in for the absent framework: the key of a stored mail, its message id. */
package com.lorvemex.core.mail.store;

import javax.xml.namespace.QName;

import com.lorvemex.core.entities.BaseEntityKey;

public class EmailMessageKey extends BaseEntityKey implements IEmailOutboundMessageKey
{
	private static final long serialVersionUID = 1L;

	private final QName entityQName;
	private String messageId;

	public EmailMessageKey(QName entityQName, String messageId)
	{
		this.entityQName = entityQName;
		this.messageId = messageId;
	}

	public String getMessageId()
	{
		return messageId;
	}

	public void setMessageId(String messageId)
	{
		this.messageId = messageId;
	}

	public QName getKeyedEntityQName()
	{
		return entityQName;
	}

	public String[][] getComponents()
	{
		return new String[][] {{"messageId", messageId}};
	}
}
