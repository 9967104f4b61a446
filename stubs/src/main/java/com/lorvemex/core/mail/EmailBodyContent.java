/* Stand-in for the absent framework: one body of a mail, with its MIME type. */
package com.lorvemex.core.mail;

public class EmailBodyContent implements IEmailBodyContent
{
	private static final long serialVersionUID = 1L;

	private final String contentType;
	private final String content;

	public EmailBodyContent(String contentType, String content)
	{
		this.contentType = contentType;
		this.content = content;
	}

	public String getContentType()
	{
		return contentType;
	}

	public String getContent()
	{
		return content;
	}
}
