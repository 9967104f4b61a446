/* Stand-in for the absent framework: a view shown in a web browser. */
package com.lorvemex.coreUI.web;

import com.lorvemex.coreUI.views.IProcessView;
import com.lorvemex.coreUI.views.ViewException;

public interface IWebView extends IProcessView
{
	/** Asks the browser for an authentication token (the page's sign-in flow). */
	void requestAuthenticationToken() throws ViewException;
}
