/* Stand-in for the absent framework: a file attached to a mail. */
package com.lorvemex.core.mail.store;

public class EmailAttachment implements IEmailAttachment
{
	private static final long serialVersionUID = 1L;

	private final String filename;
	private final String contentType;
	private final byte[] content;

	public EmailAttachment(String filename, String contentType, byte[] content)
	{
		this.filename = filename;
		this.contentType = contentType;
		this.content = content;
	}

	public String getFilename()
	{
		return filename;
	}

	public String getContentType()
	{
		return contentType;
	}

	public byte[] getContent()
	{
		return content;
	}
}
