/* Stand-in for the absent framework: the event of a mail received or sent. */
package com.lorvemex.core.mail.event;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.mail.store.IBaseEmailInOutMessage;

public abstract class EmailMessageEvent<M extends IBaseEmailInOutMessage<?>> implements IEmailMessageEvent<M>
{
	private static final long serialVersionUID = 1L;

	public static final IApplicationProcessDataType ENTITY_DATA_TYPE =
		new ApplicationProcessDataType("lorvemex.core.mail.event.EmailMessageEvent", IEmailMessageEvent.class.getName());

	private final M message;

	protected EmailMessageEvent(M message)
	{
		this.message = message;
	}

	public M getMessage()
	{
		return message;
	}
}
