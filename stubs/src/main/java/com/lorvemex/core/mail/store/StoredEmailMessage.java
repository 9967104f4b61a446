/* Stand-in for the absent framework: a mail stored in the database under its message id. */
package com.lorvemex.core.mail.store;

import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.mail.EmailMessage;

public abstract class StoredEmailMessage extends EmailMessage<IEmailOutboundMessageKey> implements IKeyedEntity<IEmailOutboundMessageKey>
{
	private static final long serialVersionUID = 1L;

	private String messageId;

	public String getMessageId()
	{
		return messageId;
	}

	public void setMessageId(String messageId)
	{
		this.messageId = messageId;
	}

	public IEmailOutboundMessageKey getKey()
	{
		return new EmailMessageKey(getEntityQName(), messageId);
	}

	public void setKeyProperties(IEmailOutboundMessageKey key)
	{
		messageId = ((EmailMessageKey) key).getMessageId();
	}

	public String getId()
	{
		return messageId;
	}

	public void setId(String id)
	{
		messageId = id;
	}
}
