/* Stand-in for the absent framework: sent mails in the database. */
package com.lorvemex.core.mail.store;

import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.servers.BaseDBServer;

public class EmailSentMessageDBServer extends BaseDBServer<IEmailOutboundMessageKey, IKeyedEntity<?>> implements IEmailSentMessageServer
{
}
