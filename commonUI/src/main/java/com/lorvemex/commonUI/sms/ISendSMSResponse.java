/*
 * An entity contract for the outcome of a send request: an overall details text and error code,
 * plus a list of per-message results. The list is typed to the concrete SMSResponseMessege class
 * rather than an interface.
 */
package com.lorvemex.commonUI.sms;

import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.PropertyValidationException;

import java.util.List;

public interface ISendSMSResponse  extends IEntity{
	
	public void setDetails(String details) throws PropertyValidationException;
	
	public String getDetails();
	
	public void setErrorCode(int errorCode) throws PropertyValidationException;
	
	public int getErrorCode();
	
	public void setMessages(List<SMSResponseMessege> Messages) throws PropertyValidationException;

	public List<SMSResponseMessege> getMessages();	

}
