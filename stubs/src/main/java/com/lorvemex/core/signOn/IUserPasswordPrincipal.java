/* Stand-in for the absent framework: a user principal that holds a password. */
package com.lorvemex.core.signOn;

public interface IUserPasswordPrincipal extends IUserPrincipal
{
	String getPassword();
}
