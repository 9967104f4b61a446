/* Stand-in for the absent framework: sends messages to a multicast group (the setting Multicast.NetworkInterface names the interface); with a message count, each message is sent that many times, republishDelaySecs apart. */
package com.lorvemex.core.net;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.utilities.PropertyRegistry;

public class MulticastPublisher implements IMulticastPublisher
{
	private static final long serialVersionUID = 1L;

	public static final IApplicationProcessDataType DATA_TYPE = new ApplicationProcessDataType("lorvemex.core.MulticastPublisher", IMulticastPublisher.class.getName());

	private final String host;
	private final int port;
	private final int messageCount;
	private final int republishDelaySecs;
	private transient MulticastSocket socket;
	private transient Thread republisher;

	public MulticastPublisher(String host, int port, Integer messageCount, Integer republishDelaySecs)
	{
		this.host = host;
		this.port = port;
		this.messageCount = messageCount == null ? 1 : messageCount;
		this.republishDelaySecs = republishDelaySecs == null ? 0 : republishDelaySecs;
	}

	static NetworkInterface networkInterface() throws IOException
	{
		String name = PropertyRegistry.getCoreConfigs().getProperty("Multicast.NetworkInterface");
		return name == null ? null : NetworkInterface.getByName(name);
	}

	@Override
	public synchronized void open() throws IOException
	{
		socket = new MulticastSocket();
		NetworkInterface ni = networkInterface();
		if (ni != null)
		{
			socket.setNetworkInterface(ni);
		}
		socket.setTimeToLive(Integer.parseInt(PropertyRegistry.getCoreConfigs().getProperty("Multicast.TimeToLive", "1")));
	}

	@Override
	public synchronized void send(IMulticastMessage message) throws IOException
	{
		if (socket == null)
		{
			throw new IOException("The publisher is not open");
		}
		byte[] data = new MulticastStringMessage(message.getTopic(), message.getText()).toBytes();
		DatagramPacket packet = new DatagramPacket(data, data.length, InetAddress.getByName(host), port);
		socket.send(packet);
		if (messageCount > 1)
		{
			MulticastSocket s = socket;
			republisher = new Thread(() -> {
				try
				{
					for (int i = 1; i < messageCount; i++)
					{
						Thread.sleep(republishDelaySecs * 1000L);
						s.send(packet);
					}
				}
				catch (InterruptedException | IOException e)
				{
					// closed: stop republishing
				}
			}, "Multicast republisher");
			republisher.setDaemon(true);
			republisher.start();
		}
	}

	@Override
	public synchronized void close() throws IOException
	{
		if (republisher != null)
		{
			republisher.interrupt();
		}
		if (socket != null)
		{
			socket.close();
			socket = null;
		}
	}
}
