/* Stand-in for the absent framework: one body of a mail, with its MIME type. */
package com.lorvemex.core.mail;

import java.io.Serializable;

public interface IEmailBodyContent extends Serializable
{
	String getContentType();

	String getContent();
}
