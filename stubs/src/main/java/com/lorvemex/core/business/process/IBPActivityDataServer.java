/* Stand-in for the absent framework: the server of the data of business-process activity instances. */
package com.lorvemex.core.business.process;

import com.lorvemex.core.servers.IServer;

public interface IBPActivityDataServer extends IServer<BPActivityDataKey, BPActivityData>
{
}
