/* Stand-in for the absent framework: the server of business-process definitions. */
package com.lorvemex.core.business.process;

import com.lorvemex.core.servers.IServer;

public interface IBusinessProcessServer extends IServer<BusinessProcessKey, BusinessProcess>
{
}
