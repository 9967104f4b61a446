/* Stand-in for the absent framework: puts messages on a queue. */
package com.lorvemex.core.queues;

public interface IQueueWriter
{
	void write(String message) throws QueueException;
}
