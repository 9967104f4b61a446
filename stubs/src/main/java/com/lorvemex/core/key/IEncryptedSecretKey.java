/* Stand-in for the absent framework: a secret key that is kept encrypted and opened for use. */
package com.lorvemex.core.key;

import javax.crypto.SecretKey;

public interface IEncryptedSecretKey
{
	/** The key, opened; its algorithm names the cipher (e.g. "AES"). */
	SecretKey getSecretKey();
}
