/*
 * Uses one queue manager from QueueManager.getInstance(true) for the queue test.orders.
 * WaitForQueueDataAction takes its reader and its timeout in milliseconds from the data map.
 */
package com.lorvemex.commonUI.queue.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import com.lorvemex.commonUI.HostedTest;
import com.lorvemex.commonUI.messenger.processes.SafeSendJMSMessageAction;
import com.lorvemex.core.queues.managers.IQueueManager;
import com.lorvemex.core.queues.managers.QueueManager;
import com.lorvemex.coreUI.processes.UIProcessException;

/** Messages sent to a queue and waited for, by a polling and by a peeking reader. */
class QueueActionsTest extends HostedTest
{
	@Test
	void sentMessageIsWaitedFor() throws Exception
	{
		IQueueManager queues = QueueManager.getInstance(true);
		data.put("lorvemex.coreUI.QueueReader", queues.getQueueReader("test.orders"));
		data.put("lorvemex.coreUI.TimeoutMS", 300);
		// Nothing has been sent yet, so the wait runs out after 300 ms and gives Timeout.
		assertEquals("Timeout", run(new WaitForQueueDataAction()));

		data.put("lorvemex.commonUI.QueueName", "test.orders");
		data.put("lorvemex.commonUI.MessageData", "<order id='1'/>");
		assertEquals("Success", run(new SafeSendJMSMessageAction()));
		assertEquals("Success", run(new WaitForQueueDataAction()));

		data.put("lorvemex.coreUI.QueueReader", queues.getPeekingQueueReader("test.orders"));
		assertEquals("Success", run(new WaitForQueueDataAction()));
		// After both waits, the message is still queued, as the count of one shows.
		assertEquals(1, queues.getQueueReader("test.orders").getNumberQueuedItems());
		data.put("lorvemex.coreUI.QueueReader", queues.getPeekingQueueReader("test.empty"));
		// A peeking reader on a queue that holds nothing also runs out and gives Timeout.
		assertEquals("Timeout", run(new WaitForQueueDataAction()));
	}

	@Test
	void waitingNeedsAReader()
	{
		// With no reader in the data map the action throws instead of returning an outcome.
		assertThrows(UIProcessException.class, () -> run(new WaitForQueueDataAction()));
	}
}
