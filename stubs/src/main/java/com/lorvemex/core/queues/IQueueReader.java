/* Stand-in for the absent framework: takes messages off a queue. */
package com.lorvemex.core.queues;

public interface IQueueReader
{
	int getNumberQueuedItems() throws QueueException;
}
