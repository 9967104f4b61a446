/* Stand-in for the absent framework: the server of business-process types. */
package com.lorvemex.core.business.process;

import com.lorvemex.core.servers.IServer;

public interface IBusinessProcessTypeServer extends IServer<BusinessProcessTypeKey, BusinessProcessType>
{
}
