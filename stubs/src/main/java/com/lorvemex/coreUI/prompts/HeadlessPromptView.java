/* Stand-in for the absent framework: a prompt view with no screen; it keeps what the actions set on it. */
package com.lorvemex.coreUI.prompts;

import com.lorvemex.coreUI.format.DataFormatter;
import com.lorvemex.coreUI.format.IDataFormatter;
import com.lorvemex.coreUI.views.WebServiceView;

public class HeadlessPromptView extends WebServiceView implements IPromptView
{
	private String defaultMessageResource;

	public IDataFormatter getDataFormatter()
	{
		return DataFormatter.getInstance(getUserLocale(), null);
	}

	public void setDefaultMessageResource(String baseName)
	{
		this.defaultMessageResource = baseName;
	}

	public String getDefaultMessageResource()
	{
		return defaultMessageResource;
	}

	/** The setting PromptMapping.<processId>.<url> names the page definition that the prompt shows. */
	public com.lorvemex.coreUI.views.promptMappings.IPromptMapping getPromptMapping(String url, String processId,
		com.lorvemex.coreUI.processes.UIProcessState state)
	{
		String page = com.lorvemex.core.utilities.PropertyRegistry.getCoreConfigs().getProperty("PromptMapping." + processId + "." + url);
		return page == null ? null : new com.lorvemex.coreUI.views.promptMappings.PageDefPromptMapping(url, page);
	}

	@Override
	public String toString()
	{
		return "HeadlessPromptView defaultMessageResource=" + defaultMessageResource;
	}
}
