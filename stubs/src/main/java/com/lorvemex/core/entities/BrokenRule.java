/* Stand-in for the absent framework: a broken validation rule. */
package com.lorvemex.core.entities;

public class BrokenRule implements IBrokenRule
{
	private static final long serialVersionUID = 1L;

	private final String errorCode;
	private final String messageBase;
	private final String messageKey;
	private final String field;
	private final Object[] messageData;

	public BrokenRule(String errorCode, String messageBase, String messageKey, String field)
	{
		this(errorCode, messageBase, messageKey, field, null);
	}

	public BrokenRule(String errorCode, String messageBase, String messageKey, String field, Object[] messageData)
	{
		this.errorCode = errorCode;
		this.messageBase = messageBase;
		this.messageKey = messageKey;
		this.field = field;
		this.messageData = messageData;
	}

	@Override
	public String getErrorCode()
	{
		return errorCode;
	}

	@Override
	public String getMessageBase()
	{
		return messageBase;
	}

	@Override
	public String getMessageKey()
	{
		return messageKey;
	}

	@Override
	public String getField()
	{
		return field;
	}

	@Override
	public Object[] getMessageData()
	{
		return messageData;
	}

	@Override
	public String toString()
	{
		return errorCode + ":" + field + ":" + messageKey;
	}
}
