/* Stand-in for the absent framework: a web view with no browser. The browser and its sign-in flow are not
 * rebuilt: the view records each request for an authentication token. */
package com.lorvemex.coreUI.web;

import com.lorvemex.coreUI.views.WebServiceView;

public class HeadlessWebView extends WebServiceView implements IWebView
{
	private int tokenRequests;

	public void requestAuthenticationToken()
	{
		tokenRequests++;
	}

	public int getTokenRequests()
	{
		return tokenRequests;
	}

	@Override
	public String toString()
	{
		return "HeadlessWebView tokenRequests=" + tokenRequests;
	}
}
