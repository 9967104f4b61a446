/* Stand-in for the absent framework: what a prompt view shows for a prompt URL. */
package com.lorvemex.coreUI.views.promptMappings;

public interface IPromptMapping
{
	String getUrl();
}
