/*
 * An entity contract that holds the product token used to authenticate an SMS batch.
 */
package com.lorvemex.commonUI.sms;

import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.PropertyValidationException;

public interface ISMSAuthentication  extends IEntity {
	
	public void setproductToken(String productToken) throws PropertyValidationException;
	
	public String getproductToken();

}
