/* Stand-in for the absent framework: a user principal that holds a client key store. */
package com.lorvemex.core.signOn;

public interface IUserPrincipleWithKeyStore extends IUserPrincipal
{
	String getKeyStoreType();

	String getKeyStoreBase64();

	String getKeyStorePassword();
}
