/* Stand-in for the absent framework: an open session with a mail server. */
package com.lorvemex.core.mail;

public interface IEmailServerSession
{
}
