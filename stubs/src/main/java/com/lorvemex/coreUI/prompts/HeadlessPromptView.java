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
}
