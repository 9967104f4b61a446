/* Stand-in for the absent framework: where and how to reach an (S)FTP server. */
package com.lorvemex.core.communications;

public interface IFTPConnectionDetails
{
	/** host or host:port */
	String getHost();

	String getUsername();

	String getPassword();

	/** PKCS#8 private key bytes, or null for password sign-in. */
	byte[] getPrivateKey();

	/** X.509 public key bytes. */
	byte[] getPublicKey();

	/** The server's expected host key fingerprint, or null. */
	String getFingerPrint();

	boolean getHostKeyCheck();
}
