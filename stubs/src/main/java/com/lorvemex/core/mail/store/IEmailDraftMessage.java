/* Stand-in for the absent framework: a mail being written, before it is sent. */
package com.lorvemex.core.mail.store;

import com.lorvemex.core.mail.IEmailMessage;

public interface IEmailDraftMessage extends IEmailMessage<Object>
{
}
