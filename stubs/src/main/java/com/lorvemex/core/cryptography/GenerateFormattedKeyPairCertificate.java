/* Stand-in for the absent framework: key pair certificates in their written formats. */
package com.lorvemex.core.cryptography;

public class GenerateFormattedKeyPairCertificate
{
	/** The written form of a private key. */
	public enum PrivateKeyType
	{
		SSH2_PRIVATE_KEY, PKCS8_PRIVATE_KEY
	}
}
