/* Stand-in for the absent framework: one privilege manager for the application. */
package com.lorvemex.core.signOn;

public class PrivilegeManager implements IPrivilegeManager
{
	private static final PrivilegeManager INSTANCE = new PrivilegeManager();

	public static PrivilegeManager getInstance()
	{
		return INSTANCE;
	}
}
