/* Stand-in for the absent framework: the locale records, stored in their entity table. */
package com.lorvemex.core.localisation;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.servers.BaseDBServer;

public class LocaleDBServer extends BaseDBServer<IEntityKey, IKeyedEntity<?>> implements ILocaleServer
{
	public LocaleDBServer()
	{
		super(Locale.ENTITY_QNAME);
	}
}
