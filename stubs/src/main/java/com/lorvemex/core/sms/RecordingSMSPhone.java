/* Stand-in for the absent SMS phone device: it queues what it is given and, each time it is asked how
 * many are left, sends (records) the oldest one, as a modem drains its queue. */
package com.lorvemex.core.sms;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public class RecordingSMSPhone implements ISMSPhone
{
	private final Deque<String[]> queue = new ArrayDeque<>();
	private final List<String[]> sent = new ArrayList<>();

	public synchronized void sendMessage(String number, String text)
	{
		queue.add(new String[] {number, text});
	}

	public synchronized int getMessagesToSend()
	{
		if (!queue.isEmpty())
		{
			sent.add(queue.poll());
		}
		return queue.size();
	}

	/** The messages sent so far, each as {number, text}. */
	public synchronized List<String[]> getSentMessages()
	{
		return new ArrayList<>(sent);
	}
}
