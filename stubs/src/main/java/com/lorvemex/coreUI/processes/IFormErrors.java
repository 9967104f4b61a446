/* Stand-in for the absent framework: the error messages of a form, general and per field. */
package com.lorvemex.coreUI.processes;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public interface IFormErrors extends Serializable
{
	void addErrorMessage(String message);

	void addFieldError(String field, String message);

	List<String> getErrorMessages();

	Map<String, List<String>> getFieldErrors();
}
