/* Stand-in for the absent framework: writes keys in text formats that SSH clients read. */
package com.lorvemex.core.cryptography;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateCrtKey;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class GenerateFormattedKeyPairCertificate
{
	private static final SecureRandom RANDOM = new SecureRandom();
	private static final String ALPHANUMERIC = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

	public enum PrivateKeyType
	{
		/** An RSA key as an OpenSSH (PEM, PKCS#1) private key, AES-128-CBC encrypted with the passphrase. */
		SSH2_PRIVATE_KEY
	}

	private GenerateFormattedKeyPairCertificate()
	{
	}

	/** A random string of letters and digits. */
	public static String getAlphaNumeric(int length)
	{
		StringBuilder s = new StringBuilder(length);
		for (int i = 0; i < length; i++)
		{
			s.append(ALPHANUMERIC.charAt(RANDOM.nextInt(ALPHANUMERIC.length())));
		}
		return s.toString();
	}

	public static void writePrivateKeyCertificate(OutputStream out, PrivateKeyType type, PrivateKey key, byte[] passphrase, PublicKey publicKey)
		throws IOException, GeneralSecurityException
	{
		RSAPrivateCrtKey k = (RSAPrivateCrtKey) key;
		ByteArrayOutputStream fields = new ByteArrayOutputStream();
		for (BigInteger i : new BigInteger[] { BigInteger.ZERO, k.getModulus(), k.getPublicExponent(), k.getPrivateExponent(), k.getPrimeP(),
			k.getPrimeQ(), k.getPrimeExponentP(), k.getPrimeExponentQ(), k.getCrtCoefficient() })
		{
			der(fields, 0x02, i.toByteArray());
		}
		ByteArrayOutputStream pkcs1 = new ByteArrayOutputStream();
		der(pkcs1, 0x30, fields.toByteArray());
		byte[] iv = new byte[16];
		RANDOM.nextBytes(iv);
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		md5.update(passphrase);
		md5.update(iv, 0, 8);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(md5.digest(), "AES"), new IvParameterSpec(iv));
		String body = java.util.Base64.getMimeEncoder(64, "\n".getBytes(StandardCharsets.US_ASCII)).encodeToString(cipher.doFinal(pkcs1.toByteArray()));
		StringBuilder hex = new StringBuilder();
		for (byte b : iv)
		{
			hex.append(String.format("%02X", b));
		}
		out.write(("-----BEGIN RSA PRIVATE KEY-----\nProc-Type: 4,ENCRYPTED\nDEK-Info: AES-128-CBC," + hex + "\n\n" + body
			+ "\n-----END RSA PRIVATE KEY-----\n").getBytes(StandardCharsets.US_ASCII));
	}

	private static void der(ByteArrayOutputStream out, int tag, byte[] content)
	{
		out.write(tag);
		int n = content.length;
		if (n < 128)
		{
			out.write(n);
		}
		else
		{
			byte[] len = BigInteger.valueOf(n).toByteArray();
			int skip = len[0] == 0 ? 1 : 0;
			out.write(0x80 | (len.length - skip));
			out.write(len, skip, len.length - skip);
		}
		out.write(content, 0, n);
	}
}
