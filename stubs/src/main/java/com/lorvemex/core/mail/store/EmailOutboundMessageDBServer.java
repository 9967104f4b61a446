/* Stand-in for the absent framework: outbound mails in the database. */
package com.lorvemex.core.mail.store;

import com.lorvemex.core.servers.BaseDBServer;

public class EmailOutboundMessageDBServer extends BaseDBServer<IEmailOutboundMessageKey, IEmailOutboundMessage<IEmailOutboundMessageKey>>
	implements IEmailOutboundMessageServer
{
}
