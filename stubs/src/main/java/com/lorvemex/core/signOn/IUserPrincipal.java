/* Stand-in for the absent framework: the identity and credentials of a user or account. */
package com.lorvemex.core.signOn;

import java.io.Serializable;

public interface IUserPrincipal extends Serializable
{
	String getUserId();

	/** The credential properties by name, as plain values. */
	java.util.Map<String, Object> getCredentialProperties();
}
