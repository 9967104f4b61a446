/* Stand-in for the absent framework: checks users' credentials and hands out their privileges. */
package com.lorvemex.core.signOn;

import java.util.Map;

public interface ISignOnManager
{
	/** Checks the id and PIN; cardInput tells that the id came from a card or scan. */
	SignOnResponse attemptSignOn(String userId, String pin, boolean cardInput, boolean cardInputAvailable) throws SignOnManagerException;

	/** Signs on a user whose identity was established elsewhere: no PIN is checked. */
	SignOnResponse attemptSignOn(String userId) throws SignOnManagerException;

	/** The user of the last successful attempt. */
	ISignedOnUser getSignedOnUser();

	Map<String, ?> getUserPrivileges(ISignedOnUser user) throws SignOnManagerException;

	/** The privileges of the user of the last successful attempt. */
	Map<String, ?> getUserPrivileges() throws SignOnManagerException;

	/** Forgets what the manager cached about the user. */
	void clearCache(String userId);
}
