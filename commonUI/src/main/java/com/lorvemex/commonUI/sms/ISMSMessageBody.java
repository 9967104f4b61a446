/*
 * An entity contract for an SMS body made of a type label and a text content. Either setter may
 * reject its value with a PropertyValidationException.
 */
package com.lorvemex.commonUI.sms;

import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.PropertyValidationException;

public interface ISMSMessageBody  extends IEntity {
	
	public void setType(String type) throws PropertyValidationException;
	
	public String getType();

	public void setContent(String content) throws PropertyValidationException;
	
	public String getContent();
}
