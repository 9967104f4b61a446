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
}
