/*
 * Each test writes inputs to the data map, runs one action against the hosted view, and reads back
 * either the view's state or what the action copied into the data map or into a NavigationLink.
 * The view has its own process data, so values can be written through one action and read back
 * through another after they are removed from the test data.
 */
package com.lorvemex.commonUI.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import com.lorvemex.commonUI.HostedTest;
import com.lorvemex.commonUI.navigationLink.actions.SetNavigationLinkPropertiesAction;
import com.lorvemex.commonUI.pageDefinition.processes.SetStylesheetAction;
import com.lorvemex.commonUI.theme.SetThemeAction;
import com.lorvemex.commonUI.view.actions.GetClientDetailsAction;
import com.lorvemex.commonUI.view.actions.SetClientDetailsAction;
import com.lorvemex.core.application.process.ApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.coreUI.navigationLink.NavigationLink;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;

/** The actions that set and read what the view holds: theme, stylesheets, client details, link properties. */
class ViewActionsTest extends HostedTest
{
	@Test
	void setThemeSetsTheViewsThemesAndDefaults() throws Exception
	{
		data.setData(CoreUIDataTypes.THEME_URL_DATA, "blue");
		data.setData(CoreUIDataTypes.PARENT_THEME_URL_DATA, "base");
		assertEquals("Success", run(new SetThemeAction()));
		assertEquals("blue", host.getView().getTheme());
		assertEquals("base", host.getView().getParentTheme());
		// Besides the view's theme fields, the action stores both names as default theme entries
		// in the view's process data.
		assertEquals("blue", host.getView().getProcessData().get("lorvemex.pos.DefaultTheme"));
		assertEquals("base", host.getView().getProcessData().get("lorvemex.pos.DefaultParentTheme"));
	}

	@Test
	void setStylesheetSetsOrClearsTheViewsStylesheets() throws Exception
	{
		IApplicationProcessData viewData = host.getView().getProcessData();
		data.setData(SetStylesheetAction.STYLESHEET_DATA, "site.css");
		assertEquals("Success", run(new SetStylesheetAction()));
		assertEquals("site.css", viewData.get(SetStylesheetAction.STYLESHEET_DATA));
		// An empty stylesheet name removes the entry instead of storing an empty string.
		data.setData(SetStylesheetAction.STYLESHEET_DATA, "");
		run(new SetStylesheetAction());
		assertFalse(viewData.containsData(SetStylesheetAction.STYLESHEET_DATA));
	}

	@Test
	void clientDetailsGoToTheViewAndBack() throws Exception
	{
		data.setData(GetClientDetailsAction.CLIENT_AGENT_DATA, "Firefox");
		data.setData(GetClientDetailsAction.CLIENT_OPERATING_SYSTEM_DATA, "Linux");
		assertEquals("Success", run(new SetClientDetailsAction()));
		// Removing both values from the data map shows that the values read back afterwards come
		// from the view.
		data.remove(GetClientDetailsAction.CLIENT_AGENT_DATA);
		data.remove(GetClientDetailsAction.CLIENT_OPERATING_SYSTEM_DATA);
		assertEquals("Success", run(new GetClientDetailsAction()));
		assertEquals("Firefox", data.get(GetClientDetailsAction.CLIENT_AGENT_DATA));
		assertEquals("Linux", data.get(GetClientDetailsAction.CLIENT_OPERATING_SYSTEM_DATA));
		// The agent type was never set, so it comes back null.
		assertNull(data.get(GetClientDetailsAction.CLIENT_AGENT_TYPE_DATA));
	}

	@Test
	void navigationLinkTakesTheInputsAndNestedPropertiesAsText() throws Exception
	{
		NavigationLink link = new NavigationLink();
		IApplicationProcessData properties = new ApplicationProcessData();
		properties.put("target", "_blank");
		properties.put("tabIndex", 3);
		properties.put("title", null);
		data.put("lorvemex.coreUI.NavigationLink", link);
		// ExcludeNulls is a plain data entry. With it set, the null title among the nested
		// properties is left off the link.
		data.put("ExcludeNulls", true);
		data.put("lorvemex.coreUI.NavigationLinkProperties", properties);
		// style is a plain data entry outside the nested properties, yet the assertion below shows
		// it reaches the link too.
		data.put("style", "bold");
		assertEquals("Success", run(new SetNavigationLinkPropertiesAction()));
		assertEquals("_blank", link.getProperties().get("target"));
		// The Integer 3 is stored as the text "3".
		assertEquals("3", link.getProperties().get("tabIndex"));
		assertEquals("bold", link.getProperties().get("style"));
		assertFalse(link.getProperties().containsKey("title"));
	}
}
