/* Stand-in for the absent framework: a multicast message of a topic and a text, sent as UTF-8 "topic NUL text". */
package com.lorvemex.core.net;

import java.nio.charset.StandardCharsets;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;

public class MulticastStringMessage implements IMulticastMessage
{
	private static final long serialVersionUID = 1L;

	public static final IApplicationProcessDataType MULTICAST_MESSAGE_DATA_TYPE = new ApplicationProcessDataType("lorvemex.core.MulticastMessage", IMulticastMessage.class.getName());

	private final String topic;
	private final String text;

	public MulticastStringMessage(String topic, String text)
	{
		this.topic = topic;
		this.text = text;
	}

	@Override
	public String getTopic()
	{
		return topic;
	}

	@Override
	public String getText()
	{
		return text;
	}

	public byte[] toBytes()
	{
		return (topic + '\0' + text).getBytes(StandardCharsets.UTF_8);
	}

	public static MulticastStringMessage fromBytes(byte[] data, int length)
	{
		String s = new String(data, 0, length, StandardCharsets.UTF_8);
		int i = s.indexOf('\0');
		return i < 0 ? new MulticastStringMessage(null, s) : new MulticastStringMessage(s.substring(0, i), s.substring(i + 1));
	}

	@Override
	public String toString()
	{
		return topic + ": " + text;
	}
}
