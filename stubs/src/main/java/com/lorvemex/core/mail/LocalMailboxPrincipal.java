/* Stand-in for the absent framework: the mailbox and account (with password) a mail is sent as. */
package com.lorvemex.core.mail;

public class LocalMailboxPrincipal
{
	private final String mailbox;
	private final String account;
	private final String password;

	public LocalMailboxPrincipal(String mailbox, String account, String password)
	{
		this.mailbox = mailbox;
		this.account = account;
		this.password = password;
	}

	public String getMailbox()
	{
		return mailbox;
	}

	public String getAccount()
	{
		return account;
	}

	public String getPassword()
	{
		return password;
	}
}
