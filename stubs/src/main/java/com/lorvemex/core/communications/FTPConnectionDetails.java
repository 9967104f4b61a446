/* Stand-in for the absent framework: where and as whom an FTP or SFTP helper connects. */
package com.lorvemex.core.communications;

public class FTPConnectionDetails implements IFTPConnectionDetails
{
	private String host;
	private String username;
	private String password;
	private byte[] privateKey;
	private byte[] publicKey;
	private String fingerPrint;
	private boolean hostKeyCheck;

	public String getHost()
	{
		return host;
	}

	public void setHost(String host)
	{
		this.host = host;
	}

	public String getUsername()
	{
		return username;
	}

	public void setUsername(String username)
	{
		this.username = username;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public byte[] getPrivateKey()
	{
		return privateKey;
	}

	public void setPrivateKey(byte[] privateKey)
	{
		this.privateKey = privateKey;
	}

	public byte[] getPublicKey()
	{
		return publicKey;
	}

	public void setPublicKey(byte[] publicKey)
	{
		this.publicKey = publicKey;
	}

	public String getFingerPrint()
	{
		return fingerPrint;
	}

	public void setFingerPrint(String fingerPrint)
	{
		this.fingerPrint = fingerPrint;
	}

	public boolean getHostKeyCheck()
	{
		return hostKeyCheck;
	}

	public void setHostKeyCheck(boolean hostKeyCheck)
	{
		this.hostKeyCheck = hostKeyCheck;
	}
}
