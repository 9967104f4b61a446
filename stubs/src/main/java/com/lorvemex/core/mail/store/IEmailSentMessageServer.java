/* Stand-in for the absent framework: the server of sent mails. */
package com.lorvemex.core.mail.store;

import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.servers.IServer;

public interface IEmailSentMessageServer extends IServer<IEmailOutboundMessageKey, IKeyedEntity<?>>
{
}
