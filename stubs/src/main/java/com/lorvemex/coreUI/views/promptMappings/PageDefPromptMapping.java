/* Stand-in for the absent framework: a prompt URL mapped to a page definition URL. */
package com.lorvemex.coreUI.views.promptMappings;

public class PageDefPromptMapping implements IPageDefPromptMapping
{
	private final String url;
	private final String pageDefinitionURL;

	public PageDefPromptMapping(String url, String pageDefinitionURL)
	{
		this.url = url;
		this.pageDefinitionURL = pageDefinitionURL;
	}

	public String getUrl()
	{
		return url;
	}

	public String getPageDefinitionURL()
	{
		return pageDefinitionURL;
	}
}
