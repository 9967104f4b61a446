/* Stand-in for the absent framework: a mail sent. */
package com.lorvemex.core.mail.store;

public interface IEmailSentMessage extends IBaseEmailInOutMessage<Object>
{
}
