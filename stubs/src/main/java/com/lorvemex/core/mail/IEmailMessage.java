/* Stand-in for the absent framework: a mail: sender, recipients, subject, text content, alternative
 * bodies (such as HTML), files attached by name and attachments. K is the type of its key, where stored. */
package com.lorvemex.core.mail;

import java.io.Serializable;
import java.util.List;

import com.lorvemex.core.mail.store.IEmailAttachment;

public interface IEmailMessage<K> extends Serializable
{
	String getSender();

	void setSender(String sender);

	List<String> getRecipient();

	String getSubject();

	void setSubject(String subject);

	String getContent();

	void setContent(String content);

	List<String> getFilenames();

	List<IEmailAttachment> getAttachments();

	List<IEmailBodyContent> getAlternativeContent();

	void setAlternativeContent(List<IEmailBodyContent> alternativeContent);
}
