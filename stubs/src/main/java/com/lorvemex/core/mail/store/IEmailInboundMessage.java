/* Stand-in for the absent framework: a mail received. */
package com.lorvemex.core.mail.store;

public interface IEmailInboundMessage extends IBaseEmailInOutMessage<Object>
{
}
