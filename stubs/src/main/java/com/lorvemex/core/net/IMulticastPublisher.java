/* Stand-in for the absent framework: sends messages to a multicast group. */
package com.lorvemex.core.net;

import java.io.IOException;

public interface IMulticastPublisher extends java.io.Serializable
{
	void open() throws IOException;

	void send(IMulticastMessage message) throws IOException;

	void close() throws IOException;
}
