/* Stand-in for the absent framework: the event of a mail received or sent. */
package com.lorvemex.core.mail.event;

import java.io.Serializable;

import com.lorvemex.core.mail.store.IBaseEmailInOutMessage;

public interface IEmailMessageEvent<M extends IBaseEmailInOutMessage<?>> extends Serializable
{
	M getMessage();
}
