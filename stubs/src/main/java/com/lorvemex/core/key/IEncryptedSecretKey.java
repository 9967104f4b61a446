/* Stand-in for the absent framework: a secret key held encrypted. */
package com.lorvemex.core.key;

import javax.crypto.SecretKey;

public interface IEncryptedSecretKey extends java.io.Serializable
{
	/** The key, decrypted. */
	SecretKey getSecretKey();
}
