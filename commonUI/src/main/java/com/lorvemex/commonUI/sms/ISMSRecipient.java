/*
 * An entity contract for a single SMS recipient, identified only by its number string.
 */
package com.lorvemex.commonUI.sms;

import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.PropertyValidationException;

public interface ISMSRecipient extends IEntity {
	
	public void setNumber(String number)throws PropertyValidationException;
	
	public String getNumber();

}
