/* Stand-in for the absent framework: the server of the generated-id sequences. */
package com.lorvemex.core.generatedId;

import com.lorvemex.core.servers.IServer;

public interface IGeneratedIdServer extends IServer<GeneratedIdKey, IGeneratedId>
{
}
