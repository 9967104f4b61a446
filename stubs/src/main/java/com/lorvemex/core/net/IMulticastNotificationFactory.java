/* Stand-in for the absent framework: makes multicast publishers and subscribers. */
package com.lorvemex.core.net;

import java.util.List;

public interface IMulticastNotificationFactory
{
	IMulticastPublisher getMulticastPublisher(String host, int port, Integer messageCount, Integer republishDelaySecs);

	IMulticastSubscriber getMulticastSubscriber(String host, int port, List<String> topics);
}
