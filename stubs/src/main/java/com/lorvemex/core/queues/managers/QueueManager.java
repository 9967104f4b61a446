/* Stand-in for the absent message broker (JMS): named queues held in this JVM's memory. A queue is
 * made when it is first written to or read. */
package com.lorvemex.core.queues.managers;

import java.util.Map;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

import com.lorvemex.core.managers.ManagerException;
import com.lorvemex.core.queues.IPeekingQueueReader;
import com.lorvemex.core.queues.IQueueReader;
import com.lorvemex.core.queues.IQueueWriter;

public class QueueManager implements IQueueManager
{
	private static QueueManager instance;

	private final Map<String, BlockingDeque<Object>> queues = new ConcurrentHashMap<>();

	/** The queue manager; with create false, ManagerException when none was made yet. */
	public static synchronized IQueueManager getInstance(boolean create) throws ManagerException
	{
		if (instance == null)
		{
			if (!create)
			{
				throw new ManagerException("NoQueueManager", "The queue manager has not been started");
			}
			instance = new QueueManager();
		}
		return instance;
	}

	public boolean testQueue(String queueName)
	{
		return queues.containsKey(queueName);
	}

	public IQueueWriter getQueueWriter(String queueName)
	{
		BlockingDeque<Object> queue = queue(queueName);
		return queue::add;
	}

	public IQueueReader getQueueReader(String queueName)
	{
		BlockingDeque<Object> queue = queue(queueName);
		return queue::size;
	}

	public IPeekingQueueReader getPeekingQueueReader(String queueName)
	{
		BlockingDeque<Object> queue = queue(queueName);
		return new IPeekingQueueReader()
		{
			public int getNumberQueuedItems()
			{
				return queue.size();
			}

			public Object peekWait(int timeout) throws InterruptedException
			{
				Object first = queue.pollFirst(timeout, TimeUnit.MILLISECONDS);
				if (first != null)
				{
					queue.addFirst(first);
				}
				return first;
			}
		};
	}

	private BlockingDeque<Object> queue(String queueName)
	{
		return queues.computeIfAbsent(queueName, name -> new LinkedBlockingDeque<>());
	}
}
