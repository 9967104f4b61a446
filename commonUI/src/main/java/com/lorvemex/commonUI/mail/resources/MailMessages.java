/*
 * Holds the text of mail error messages as a list resource bundle, where each entry is looked up
 * by its constant key.
 */
package com.lorvemex.commonUI.mail.resources;

import com.lorvemex.core.resources.IMessageResourceBundle;

import java.util.ListResourceBundle;

public class MailMessages extends ListResourceBundle implements IMessageResourceBundle 
{

	public static final String BASE_NAME = MailMessages.class.getName();
	public static final String FAILED_TO_SEND_MAIL = "FAILED_TO_SEND_MAIL";
	
	@Override
	public Object[][] getContents()
	{
		return contents;
	}
	
	/**
	 * Each row pairs a key with its text; {0} in the failure text is filled from the first message
	 * argument.
	 */
	private Object [][] contents =	{
			{"RESOURCE_FRIENDLY_NAME","Mail"},
			{FAILED_TO_SEND_MAIL,"Failed to send email message to {0}."},

	};
	
}
