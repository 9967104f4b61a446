/* Stand-in for the absent framework: the server of the locale records. */
package com.lorvemex.core.localisation;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.servers.IServer;

public interface ILocaleServer extends IServer<IEntityKey, IKeyedEntity<?>>
{
}
