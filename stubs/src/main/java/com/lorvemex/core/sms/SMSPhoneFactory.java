/* Stand-in for the absent framework: the phone is a device that can't be had here, so the factory hands
 * out one RecordingSMSPhone. */
package com.lorvemex.core.sms;

public final class SMSPhoneFactory implements ISMSPhoneFactory
{
	private static final SMSPhoneFactory INSTANCE = new SMSPhoneFactory();
	private final ISMSPhone phone = new RecordingSMSPhone();

	private SMSPhoneFactory()
	{
	}

	public static ISMSPhoneFactory getInstance()
	{
		return INSTANCE;
	}

	public ISMSPhone getSMSPhone()
	{
		return phone;
	}
}
