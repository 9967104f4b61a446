/* Stand-in for the absent framework: a sign-on manager whose sessions are shared and named by monikers. */
package com.lorvemex.core.signOn;

import com.lorvemex.singleSignOn.ISignedOnUserPrincipal;

public interface ISingleSignOnManager extends ISignOnManager
{
	SignOnResponse attemptSignOn(ISignedOnUserMoniker moniker) throws SignOnManagerException;

	ISignedOnUserMoniker getSignedOnUserMoniker() throws SignOnManagerException;

	boolean isSignedOn(ISignedOnUserMoniker moniker) throws SignOnManagerException;

	boolean isSignedOn();

	ISignedOnUserPrincipal getUserPrincipal(ISignedOnUserMoniker moniker) throws SignOnManagerException;

	ISignedOnUserPrincipal getUserPrincipal() throws SignOnManagerException;

	void signOff() throws SignOnManagerException;

	void setPassword(ISignedOnUser user, String newPassword, boolean resetForceChange) throws SignOnManagerException;
}
