/* Stand-in for the absent framework: key pair certificates in their written formats. */
package com.lorvemex.core.cryptography;

public class GenerateFormattedKeyPairCertificate
{
	/** The written form of a private key. */
	public enum PrivateKeyType
	{
		SSH2_PRIVATE_KEY, PKCS8_PRIVATE_KEY
	}

	private static final String ALPHANUMERIC = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

	/** A random text of letters and digits. */
	public static String getAlphaNumeric(int length)
	{
		java.security.SecureRandom random = new java.security.SecureRandom();
		StringBuilder text = new StringBuilder(length);
		for (int i = 0; i < length; i++)
		{
			text.append(ALPHANUMERIC.charAt(random.nextInt(ALPHANUMERIC.length())));
		}
		return text.toString();
	}

	/**
	 * Writes an RSA private key as an SSH client reads it: SSH2_PRIVATE_KEY is the PEM "RSA PRIVATE KEY"
	 * (PKCS#1), encrypted with AES-128-CBC under the passphrase as OpenSSL does; PKCS8_PRIVATE_KEY is the plain
	 * PKCS#8 PEM. The public key is implied by the private one.
	 */
	public static void writePrivateKeyCertificate(java.io.OutputStream out, PrivateKeyType type, java.security.PrivateKey privateKey,
		byte[] passphrase, java.security.PublicKey publicKey) throws java.io.IOException, java.security.GeneralSecurityException
	{
		java.util.Base64.Encoder base64 = java.util.Base64.getMimeEncoder(64, "\n".getBytes());
		StringBuilder pem = new StringBuilder();
		if (type == PrivateKeyType.PKCS8_PRIVATE_KEY)
		{
			pem.append("-----BEGIN PRIVATE KEY-----\n").append(base64.encodeToString(privateKey.getEncoded())).append("\n-----END PRIVATE KEY-----\n");
		}
		else
		{
			java.security.interfaces.RSAPrivateCrtKey key = (java.security.interfaces.RSAPrivateCrtKey) privateKey;
			java.io.ByteArrayOutputStream fields = new java.io.ByteArrayOutputStream();
			for (java.math.BigInteger value : new java.math.BigInteger[] { java.math.BigInteger.ZERO, key.getModulus(), key.getPublicExponent(),
				key.getPrivateExponent(), key.getPrimeP(), key.getPrimeQ(), key.getPrimeExponentP(), key.getPrimeExponentQ(), key.getCrtCoefficient() })
			{
				writeDer(fields, 0x02, value.toByteArray());
			}
			java.io.ByteArrayOutputStream der = new java.io.ByteArrayOutputStream();
			writeDer(der, 0x30, fields.toByteArray());
			byte[] iv = new byte[16];
			new java.security.SecureRandom().nextBytes(iv);
			// OpenSSL's key derivation: MD5 of the passphrase and the first 8 bytes of the IV
			java.security.MessageDigest md5 = java.security.MessageDigest.getInstance("MD5");
			md5.update(passphrase);
			md5.update(iv, 0, 8);
			javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(md5.digest(), "AES"), new javax.crypto.spec.IvParameterSpec(iv));
			StringBuilder hexIv = new StringBuilder();
			for (byte b : iv)
			{
				hexIv.append(String.format("%02X", b));
			}
			pem.append("-----BEGIN RSA PRIVATE KEY-----\nProc-Type: 4,ENCRYPTED\nDEK-Info: AES-128-CBC,").append(hexIv).append("\n\n")
				.append(base64.encodeToString(cipher.doFinal(der.toByteArray()))).append("\n-----END RSA PRIVATE KEY-----\n");
		}
		out.write(pem.toString().getBytes(java.nio.charset.StandardCharsets.US_ASCII));
	}

	private static void writeDer(java.io.ByteArrayOutputStream out, int tag, byte[] content)
	{
		out.write(tag);
		int length = content.length;
		if (length < 0x80)
		{
			out.write(length);
		}
		else
		{
			int bytes = length > 0xFFFF ? 3 : length > 0xFF ? 2 : 1;
			out.write(0x80 | bytes);
			for (int i = bytes - 1; i >= 0; i--)
			{
				out.write(length >> (8 * i));
			}
		}
		out.write(content, 0, content.length);
	}
}
