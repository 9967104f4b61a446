/* Stand-in for the absent framework: a prompt mapped to a page definition. */
package com.lorvemex.coreUI.views.promptMappings;

public interface IPageDefPromptMapping extends IPromptMapping
{
	String getPageDefinitionURL();
}
