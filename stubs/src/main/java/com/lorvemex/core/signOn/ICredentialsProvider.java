/* Stand-in for the absent framework: looks up the credentials of an account. */
package com.lorvemex.core.signOn;

import java.util.Map;

import com.lorvemex.core.database.DatabaseException;

public interface ICredentialsProvider
{
	/** The credentials for the parameters (credentialsId, locationId, deviceId, privateKeyType). */
	IUserPrincipal getCredentials(Map<String, Object> parameters) throws DatabaseException;
}
