/* Stand-in for the absent framework: where and as whom an FTP or SFTP helper connects. */
package com.lorvemex.core.communications;

public interface IFTPConnectionDetails
{
	/** "host" or "host:port". */
	String getHost();

	void setHost(String host);

	String getUsername();

	void setUsername(String username);

	String getPassword();

	void setPassword(String password);

	/** The client's private key (PKCS#8), for key login; null or empty for password login. */
	byte[] getPrivateKey();

	/** The client's public key (X.509). */
	byte[] getPublicKey();

	/** The server's host-key fingerprint that is accepted, when the host key is checked. */
	String getFingerPrint();

	boolean getHostKeyCheck();
}
