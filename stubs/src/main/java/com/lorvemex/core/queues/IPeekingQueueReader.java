/* Stand-in for the absent framework: a queue reader that can wait for a message without taking it. */
package com.lorvemex.core.queues;

public interface IPeekingQueueReader extends IQueueReader
{
	/** The first message, left on the queue; null when none arrives within timeout milliseconds. */
	Object peekWait(int timeout) throws QueueException, InterruptedException;
}
