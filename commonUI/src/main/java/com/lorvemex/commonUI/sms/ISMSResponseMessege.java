/*
 * An entity contract for the result of sending to one recipient. It holds the target number, the
 * status text, a reference, the part count, a details text and an integer error code. Every setter
 * declares a PropertyValidationException, so an implementation may reject a value.
 */
package com.lorvemex.commonUI.sms;

import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.PropertyValidationException;

public interface ISMSResponseMessege extends IEntity {
	
	public void setTo(String to) throws PropertyValidationException;
	
	public String getTo();
	
	public void setStatus(String status) throws PropertyValidationException;
	
	public String getStatus();
	
	public void setReference(String reference) throws PropertyValidationException;
	
	public String getReference();
	
	public void setParts(int parts) throws PropertyValidationException;
	
	public int getParts();
	
	public void setMessageDetails(String messageDetails) throws PropertyValidationException;
	
	public String getMessageDetails();
		
	public void setMessageErrorCode(int messageErrorCode) throws PropertyValidationException;

	public int getMessageErrorCode();

}
