/* Stand-in for the absent framework: the error messages of a form, general and per field. */
package com.lorvemex.coreUI.processes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FormErrors implements IFormErrors
{
	private static final long serialVersionUID = 1L;

	private final List<String> errorMessages = new ArrayList<>();
	private final Map<String, List<String>> fieldErrors = new LinkedHashMap<>();

	public void addErrorMessage(String message)
	{
		errorMessages.add(message);
	}

	public void addFieldError(String field, String message)
	{
		fieldErrors.computeIfAbsent(field, f -> new ArrayList<>()).add(message);
	}

	public List<String> getErrorMessages()
	{
		return errorMessages;
	}

	public Map<String, List<String>> getFieldErrors()
	{
		return fieldErrors;
	}
}
