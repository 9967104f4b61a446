/* Stand-in for the absent framework: the generated-id sequences, stored in their entity table. */
package com.lorvemex.core.generatedId;

import com.lorvemex.core.servers.BaseDBServer;

public class GeneratedIdDBServer extends BaseDBServer<GeneratedIdKey, IGeneratedId> implements IGeneratedIdServer
{
	public GeneratedIdDBServer()
	{
		super(GeneratedId.ENTITY_QNAME);
	}
}
