/* Stand-in for the absent framework: the errors of a form: messages and field errors. */
package com.lorvemex.coreUI.processes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class FormErrors implements IFormErrors
{
	private static final long serialVersionUID = 1L;
	private final ArrayList<String> errorMessages = new ArrayList<>();
	private final LinkedHashMap<String, String> fieldErrors = new LinkedHashMap<>();

	@Override
	public void addErrorMessage(String message)
	{
		errorMessages.add(message);
	}

	@Override
	public void addFieldError(String fieldName, String message)
	{
		fieldErrors.put(fieldName, message);
	}

	@Override
	public List<String> getErrorMessages()
	{
		return errorMessages;
	}

	@Override
	public Map<String, String> getFieldErrors()
	{
		return fieldErrors;
	}

	@Override
	public void addFieldError(com.lorvemex.core.entities.IBrokenRule rule)
	{
		String message = rule.getMessageKey();
		try
		{
			String text = java.util.ResourceBundle.getBundle(rule.getMessageBase()).getString(rule.getMessageKey());
			message = rule.getMessageData() == null ? text : java.text.MessageFormat.format(text, rule.getMessageData());
		}
		catch (RuntimeException e)
		{
			// no bundle text: the key stands for it
		}
		fieldErrors.put(rule.getField(), message);
	}

	@Override
	public void addFieldErrors(Map<String, String> errors)
	{
		fieldErrors.putAll(errors);
	}

	@Override
	public int size()
	{
		return errorMessages.size() + fieldErrors.size();
	}
}
