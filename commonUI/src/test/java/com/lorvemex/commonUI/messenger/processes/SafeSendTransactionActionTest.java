/*
 * Checks that the safe-send action takes the transaction from a handler in the data, writes it as
 * XML and puts it on the queue named in the data, where the test peeks for it.
 */
package com.lorvemex.commonUI.messenger.processes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.lorvemex.commonUI.HostedTest;
import com.lorvemex.core.queues.managers.QueueManager;
import com.lorvemex.core.transaction.ITransaction;
import com.lorvemex.core.transaction.ITransactionHandler;

class SafeSendTransactionActionTest extends HostedTest
{
	/**
	 * Its till property, T7 by default, is expected in the XML as a till element under a sale
	 * root.
	 */
	public static class Sale implements ITransaction
	{
		private static final long serialVersionUID = 1L;
		private String till = "T7";

		public String getTill()
		{
			return till;
		}

		public void setTill(String till)
		{
			this.till = till;
		}
	}

	@Test
	void sendsTheTransactionAsXml() throws Exception
	{
		data.put("lorvemex.commonUI.QueueName", "test.sales");
		data.put("lorvemex.commonUI.TransactionHandler", (ITransactionHandler<Sale, Object, Object>) Sale::new);
		assertEquals("Success", run(new SafeSendTransactionAction()));
		String xml = (String) QueueManager.getInstance(false).getPeekingQueueReader("test.sales").peekWait(1000);
		assertTrue(xml.contains("<sale>") && xml.contains("<till>T7</till>"), xml);
	}
}
