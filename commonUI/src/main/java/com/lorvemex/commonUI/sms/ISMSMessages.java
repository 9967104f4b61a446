/*
 * An entity contract for a batch of SMS messages that share one authentication. The messages can
 * be set as a whole list or appended one at a time with addMsg.
 */
package com.lorvemex.commonUI.sms;

import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.PropertyValidationException;

import java.util.List;

public interface ISMSMessages  extends IEntity {
	
	public void setAuthentication(ISMSAuthentication authentication) throws PropertyValidationException;
	
	public ISMSAuthentication getAuthentication();

	public void setMsg(List<ISMSMessage> msg) throws PropertyValidationException;
	
	public List<ISMSMessage> getMsg();

	public void addMsg(ISMSMessage smsMessage);

}
