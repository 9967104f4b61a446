/* Stand-in for the absent framework: the application's message queues. */
package com.lorvemex.core.queues.managers;

import com.lorvemex.core.queues.IPeekingQueueReader;
import com.lorvemex.core.queues.IQueueReader;
import com.lorvemex.core.queues.IQueueWriter;
import com.lorvemex.core.queues.QueueException;

public interface IQueueManager
{
	/** True when the queue exists. */
	boolean testQueue(String queueName) throws QueueException;

	IQueueWriter getQueueWriter(String queueName) throws QueueException;

	IQueueReader getQueueReader(String queueName) throws QueueException;

	IPeekingQueueReader getPeekingQueueReader(String queueName) throws QueueException;
}
