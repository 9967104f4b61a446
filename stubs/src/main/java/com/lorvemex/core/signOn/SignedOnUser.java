/* Stand-in for the absent framework: a signed-on user. */
package com.lorvemex.core.signOn;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;

public class SignedOnUser implements ISignedOnUser
{
	private static final long serialVersionUID = 1L;

	public static final IApplicationProcessDataType ENTITY_DATA_TYPE =
		new ApplicationProcessDataType("lorvemex.coreUI.User", ISignedOnUser.class.getName());

	private String userId;

	public SignedOnUser()
	{
	}

	public SignedOnUser(String userId)
	{
		this.userId = userId;
	}

	public String getUserId()
	{
		return userId;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}

	@Override
	public String toString()
	{
		return userId;
	}
}
