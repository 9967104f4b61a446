/* Stand-in for the absent framework: symmetric encryption with the JDK's ciphers. */
package com.lorvemex.core.cryptography;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

import com.lorvemex.core.key.IEncryptedSecretKey;

public final class CryptographyUtils
{
	private CryptographyUtils()
	{
	}

	public static byte[] decrypt(byte[] data, IEncryptedSecretKey key) throws GeneralSecurityException
	{
		Cipher cipher = Cipher.getInstance(key.getSecretKey().getAlgorithm());
		cipher.init(Cipher.DECRYPT_MODE, key.getSecretKey());
		return cipher.doFinal(data);
	}
}
