/* Stand-in for the absent framework: a mail: sender, recipients, subject, text content, alternative
 * bodies (such as HTML), files attached by name and attachments. */
package com.lorvemex.core.mail;

import java.util.ArrayList;
import java.util.List;

import com.lorvemex.core.mail.store.IEmailAttachment;

public class EmailMessage<K> implements IEmailMessage<K>
{
	private static final long serialVersionUID = 1L;

	private String sender;
	private final List<String> recipient = new ArrayList<>();
	private String subject;
	private String content;
	private final List<String> filenames = new ArrayList<>();
	private final List<IEmailAttachment> attachments = new ArrayList<>();
	private List<IEmailBodyContent> alternativeContent = new ArrayList<>();

	public String getSender()
	{
		return sender;
	}

	public void setSender(String sender)
	{
		this.sender = sender;
	}

	public List<String> getRecipient()
	{
		return recipient;
	}

	public String getSubject()
	{
		return subject;
	}

	public void setSubject(String subject)
	{
		this.subject = subject;
	}

	public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public List<String> getFilenames()
	{
		return filenames;
	}

	public List<IEmailAttachment> getAttachments()
	{
		return attachments;
	}

	public List<IEmailBodyContent> getAlternativeContent()
	{
		return alternativeContent;
	}

	public void setAlternativeContent(List<IEmailBodyContent> alternativeContent)
	{
		this.alternativeContent = alternativeContent;
	}
}
