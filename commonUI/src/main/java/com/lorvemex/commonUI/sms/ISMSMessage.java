/*
 * An entity contract for one outgoing SMS. Its list properties, recipients and allowed channels,
 * can be replaced whole through setters or grown one entry at a time through add methods. Each
 * setter may reject its value with a PropertyValidationException.
 */
package com.lorvemex.commonUI.sms;

import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.PropertyValidationException;

import java.util.List;

public interface ISMSMessage  extends IEntity {
	
	public void setAllowedChannels(List<String> allowedChannels) throws PropertyValidationException;
	
	public List<String> getAllowedChannels();

	public void setFrom(String from) throws PropertyValidationException;
	
	public String getFrom();

	public void setTo(List<ISMSRecipient> to) throws PropertyValidationException;
	
	/**
	 * Appends one recipient to the list that getTo returns, whereas setTo replaces the whole list.
	 */
	public void addRecipient(ISMSRecipient recipient);
	
	public List<ISMSRecipient> getTo();

	public void setMinimumNumberOfMessageParts(int minimumNumberOfMessageParts) throws PropertyValidationException;
	
	public int getMinimumNumberOfMessageParts();

	public void setMaximumNumberOfMessageParts(int maximumNumberOfMessageParts) throws PropertyValidationException;
	
	public int getMaximumNumberOfMessageParts();

	public void setBody(ISMSMessageBody body) throws PropertyValidationException;
	
	public ISMSMessageBody getBody();

	public void setDcs(int dcs) throws PropertyValidationException;
	
	public int getDcs();

	/**
	 * Appends one channel, unlike setAllowedChannels, which replaces the list.
	 */
	public void addAllowedChannel(String allowedChannel);
	

}
