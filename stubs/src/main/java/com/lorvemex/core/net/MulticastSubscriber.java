/* Stand-in for the absent framework: receives a multicast group's messages for its topics (all when none) into a queue, on a reader thread. */
package com.lorvemex.core.net;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;

public class MulticastSubscriber implements IMulticastSubscriber
{
	private static final long serialVersionUID = 1L;

	public static final IApplicationProcessDataType DATA_TYPE = new ApplicationProcessDataType("lorvemex.core.MulticastSubscriber", IMulticastSubscriber.class.getName());

	private final String host;
	private final int port;
	private final List<String> topics;
	private final transient LinkedBlockingQueue<IMulticastMessage> queue = new LinkedBlockingQueue<>();
	private transient MulticastSocket socket;

	public MulticastSubscriber(String host, int port, List<String> topics)
	{
		this.host = host;
		this.port = port;
		this.topics = topics == null ? new ArrayList<>() : topics;
	}

	@Override
	public synchronized void start() throws IOException
	{
		socket = new MulticastSocket(port);
		NetworkInterface ni = MulticastPublisher.networkInterface();
		socket.joinGroup(new InetSocketAddress(InetAddress.getByName(host), port), ni);
		MulticastSocket s = socket;
		Thread reader = new Thread(() -> {
			byte[] buffer = new byte[65536];
			while (!s.isClosed())
			{
				try
				{
					DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
					s.receive(packet);
					MulticastStringMessage message = MulticastStringMessage.fromBytes(packet.getData(), packet.getLength());
					if (topics.isEmpty() || topics.contains(message.getTopic()))
					{
						queue.add(message);
					}
				}
				catch (IOException e)
				{
					// closed, or a bad packet
				}
			}
		}, "Multicast subscriber " + host + ":" + port);
		reader.setDaemon(true);
		reader.start();
	}

	@Override
	public synchronized void stop() throws IOException
	{
		if (socket != null)
		{
			socket.close();
			socket = null;
		}
	}

	@Override
	public IMulticastMessage receiveMessage() throws IOException
	{
		try
		{
			return queue.take();
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
			throw new IOException("Interrupted", e);
		}
	}

	@Override
	public IMulticastMessage receiveMessageWait(int waitMs) throws IOException
	{
		try
		{
			return queue.poll(waitMs, TimeUnit.MILLISECONDS);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
			throw new IOException("Interrupted", e);
		}
	}
}
