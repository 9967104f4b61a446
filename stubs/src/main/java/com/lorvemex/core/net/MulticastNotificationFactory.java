/* Stand-in for the absent framework: makes publishers and subscribers over java.net multicast. */
package com.lorvemex.core.net;

import java.util.List;

public class MulticastNotificationFactory implements IMulticastNotificationFactory
{
	@Override
	public IMulticastPublisher getMulticastPublisher(String host, int port, Integer messageCount, Integer republishDelaySecs)
	{
		return new MulticastPublisher(host, port, messageCount, republishDelaySecs);
	}

	@Override
	public IMulticastSubscriber getMulticastSubscriber(String host, int port, List<String> topics)
	{
		return new MulticastSubscriber(host, port, topics);
	}
}
