/* Stand-in for the absent framework: a mail sent. */
package com.lorvemex.core.mail.store;

import com.lorvemex.core.entities.IEntity;

public interface IEmailSentMessage extends IBaseEmailInOutMessage<IEmailOutboundMessageKey>, IEntity
{
}
