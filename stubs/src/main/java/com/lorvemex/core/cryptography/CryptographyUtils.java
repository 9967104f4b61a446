/* Stand-in for the absent framework: symmetric decryption with a held key. */
package com.lorvemex.core.cryptography;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

import com.lorvemex.core.key.IEncryptedSecretKey;

public final class CryptographyUtils
{
	private CryptographyUtils()
	{
	}

	/** Decrypts with the key's own algorithm (its default mode and padding). */
	public static byte[] decrypt(byte[] data, IEncryptedSecretKey key) throws GeneralSecurityException
	{
		Cipher cipher = Cipher.getInstance(key.getSecretKey().getAlgorithm());
		cipher.init(Cipher.DECRYPT_MODE, key.getSecretKey());
		return cipher.doFinal(data);
	}
}
