/* Stand-in for the absent framework: the server of business-process activity instances. */
package com.lorvemex.core.business.process;

import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.servers.IServer;

public interface IBPActivityInstanceServer extends IServer<BPActivityInstanceKey, IKeyedEntity<?>>
{
}
