/* Stand-in for the absent framework: the server of outbound mails. */
package com.lorvemex.core.mail.store;

import com.lorvemex.core.servers.IServer;

public interface IEmailOutboundMessageServer extends IServer<IEmailOutboundMessageKey, IEmailOutboundMessage<IEmailOutboundMessageKey>>
{
}
