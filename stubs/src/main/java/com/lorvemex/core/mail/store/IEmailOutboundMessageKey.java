/* Stand-in for the absent framework: the key of an outbound mail. */
package com.lorvemex.core.mail.store;

import com.lorvemex.core.entities.IEntityKey;

public interface IEmailOutboundMessageKey extends IEntityKey
{
}
