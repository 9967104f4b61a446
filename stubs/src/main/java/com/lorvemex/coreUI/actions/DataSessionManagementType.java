/* Stand-in for the absent framework: data-access session handling around an action. */
package com.lorvemex.coreUI.actions;

public enum DataSessionManagementType
{
	NONE,
	MAKE_SESSION_IF_NO_CURRENT
}
