/* Stand-in for the absent framework: a mail queued to go out. */
package com.lorvemex.core.mail.store;

import com.lorvemex.core.entities.IKeyedEntity;

public interface IEmailOutboundMessage<K extends IEmailOutboundMessageKey> extends IBaseEmailInOutMessage<K>, IKeyedEntity<K>
{
}
