/* Stand-in for the absent framework: receives the messages of a multicast group, for some topics. */
package com.lorvemex.core.net;

import java.io.IOException;

public interface IMulticastSubscriber extends java.io.Serializable
{
	void start() throws IOException;

	void stop() throws IOException;

	/** The next message, waiting as long as it takes. */
	IMulticastMessage receiveMessage() throws IOException;

	/** The next message, or null after waitMs. */
	IMulticastMessage receiveMessageWait(int waitMs) throws IOException;
}
