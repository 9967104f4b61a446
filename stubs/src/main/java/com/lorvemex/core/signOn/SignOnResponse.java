/* Stand-in for the absent framework: the answer of a sign-on manager to a sign-on attempt. */
package com.lorvemex.core.signOn;

import java.io.Serializable;

public class SignOnResponse implements Serializable
{
	private static final long serialVersionUID = 1L;

	public enum Result
	{
		SUCCESS, FAIL, PIN_REQUIRED, INVALID_USER, INVALID_PIN, USER_DISABLED, OUTSIDE_ACCESS_TIME, CARD_SIGNON_ONLY, PASSWORD_EXPIRED
	}

	private final Result result;
	private final ISignedOnUser user;
	private final String userSource;

	/** The result, the user found (also on failures, when known) and where the user id came from. */
	public SignOnResponse(Result result, ISignedOnUser user, String userSource)
	{
		this.result = result;
		this.user = user;
		this.userSource = userSource;
	}

	public Result getResult()
	{
		return result;
	}

	public ISignedOnUser getUser()
	{
		return user;
	}

	public String getUserSource()
	{
		return userSource;
	}
}
