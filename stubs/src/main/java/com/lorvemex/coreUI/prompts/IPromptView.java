/* Stand-in for the absent framework: a view that shows prompts (pages) to a user. */
package com.lorvemex.coreUI.prompts;

import com.lorvemex.coreUI.format.IDataFormatter;
import com.lorvemex.coreUI.views.IProcessView;

public interface IPromptView extends IProcessView
{
	/** The formatter for the user's locale. */
	IDataFormatter getDataFormatter();

	/** The message bundle that prompts take their texts from when they name none. */
	void setDefaultMessageResource(String baseName);

	String getDefaultMessageResource();

	/** What the view shows for the prompt URL in the process and state; null when nothing is mapped. */
	com.lorvemex.coreUI.views.promptMappings.IPromptMapping getPromptMapping(String url, String processId,
		com.lorvemex.coreUI.processes.UIProcessState state) throws com.lorvemex.coreUI.views.ViewException;
}
