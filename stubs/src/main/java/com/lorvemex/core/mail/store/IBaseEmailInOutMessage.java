/* Stand-in for the absent framework: a mail that came in or went out. */
package com.lorvemex.core.mail.store;

import com.lorvemex.core.mail.IEmailMessage;

public interface IBaseEmailInOutMessage<K> extends IEmailMessage<K>
{
}
