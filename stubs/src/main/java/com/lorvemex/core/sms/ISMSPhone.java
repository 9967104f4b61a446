/* Stand-in for the absent framework: a phone (modem) that sends SMS messages from a queue. */
package com.lorvemex.core.sms;

import java.io.IOException;

public interface ISMSPhone
{
	/** Queues the text for sending to the number. */
	void sendMessage(String number, String text) throws IOException;

	/** How many queued messages are still to be sent. */
	int getMessagesToSend();
}
