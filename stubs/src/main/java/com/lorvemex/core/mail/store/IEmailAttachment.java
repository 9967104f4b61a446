/* Stand-in for the absent framework: a file attached to a mail. */
package com.lorvemex.core.mail.store;

import java.io.Serializable;

public interface IEmailAttachment extends Serializable
{
	String getFilename();

	String getContentType();

	byte[] getContent();
}
