/* Stand-in for the absent framework: hands out the phone that sends SMS messages. */
package com.lorvemex.core.sms;

public interface ISMSPhoneFactory
{
	ISMSPhone getSMSPhone();
}
