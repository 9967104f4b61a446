/* Stand-in for the absent framework: a mail being written, before it is sent. */
package com.lorvemex.core.mail.store;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.mail.EmailMessage;

public class EmailDraftMessage extends EmailMessage<Object> implements IEmailDraftMessage
{
	private static final long serialVersionUID = 1L;

	public static final IApplicationProcessDataType ENTITY_DATA_TYPE =
		new ApplicationProcessDataType("lorvemex.core.mail.store.EmailDraftMessage", IEmailDraftMessage.class.getName());
}
