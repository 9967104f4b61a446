/* Stand-in for the absent framework: a message sent to a multicast group: a topic and a text. */
package com.lorvemex.core.net;

public interface IMulticastMessage extends java.io.Serializable
{
	String getTopic();

	String getText();
}
