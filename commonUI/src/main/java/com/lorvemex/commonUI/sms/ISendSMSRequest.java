/*
 * An entity contract that wraps one ISMSMessages batch as the payload of a send request.
 */
package com.lorvemex.commonUI.sms;

import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.PropertyValidationException;

public interface ISendSMSRequest  extends IEntity {
	
	public void setMessages(ISMSMessages messages) throws PropertyValidationException;
	
	public ISMSMessages getMessages();

}
