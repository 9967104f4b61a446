/* Stand-in for the absent framework: names the view data item kept for a session. */
package com.lorvemex.coreUI.actions;

public final class UISessionViewDataHelper
{
	private UISessionViewDataHelper()
	{
	}

	public static String getSessionViewDataName(String sessionName)
	{
		return "lorvemex.coreUI.SessionViewData." + sessionName;
	}
}
