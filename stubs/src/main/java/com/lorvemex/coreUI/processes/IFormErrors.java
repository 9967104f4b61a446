/* Stand-in for the absent framework: the errors of a form: messages and field errors. */
package com.lorvemex.coreUI.processes;

import java.util.List;
import java.util.Map;

public interface IFormErrors extends java.io.Serializable
{
	void addErrorMessage(String message);

	void addFieldError(String fieldName, String message);

	List<String> getErrorMessages();

	Map<String, String> getFieldErrors();

	/** A field error for the rule's field, with the rule's message from its bundle. */
	void addFieldError(com.lorvemex.core.entities.IBrokenRule rule);

	void addFieldErrors(Map<String, String> fieldErrors);

	/** The number of messages and field errors. */
	int size();
}
