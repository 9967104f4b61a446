/* Stand-in for the absent framework: the template of a sign-on manager. An attempt hands on to the
 * subclass's credential check; the signed-on user is the one the subclass retrieves. */
package com.lorvemex.core.signOn;

public abstract class SignOnManager implements ISignOnManager
{
	public SignOnResponse attemptSignOn(String userId, String pin, boolean cardInput, boolean cardInputAvailable) throws SignOnManagerException
	{
		return validateUserCredentials(userId, pin, cardInput, cardInputAvailable);
	}

	public SignOnResponse attemptSignOn(String userId) throws SignOnManagerException
	{
		return validateUserCredentials(userId);
	}

	public ISignedOnUser getSignedOnUser()
	{
		return retrieveUser();
	}

	protected abstract SignOnResponse validateUserCredentials(String userId, String pin, boolean cardInput, boolean cardInputAvailable)
		throws SignOnManagerException;

	protected abstract SignOnResponse validateUserCredentials(String userId) throws SignOnManagerException;

	protected abstract ISignedOnUser retrieveUser();
}
