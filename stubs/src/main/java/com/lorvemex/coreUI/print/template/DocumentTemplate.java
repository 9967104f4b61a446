/* Stand-in for the absent framework: a document template: text with ${...} expressions, pages divided by a
 * form feed. */
package com.lorvemex.coreUI.print.template;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class DocumentTemplate implements IDocumentTemplate
{
	private static final long serialVersionUID = 1L;

	private final String title;
	private final String pageDefinitionUrl;
	private final String text;

	public DocumentTemplate(String title, String pageDefinitionUrl, String text)
	{
		this.title = title;
		this.pageDefinitionUrl = pageDefinitionUrl;
		this.text = text;
	}

	/** Reads the template at the URL; its title is the file name. */
	public static DocumentTemplate load(URL url) throws IOException
	{
		try (InputStream in = url.openStream())
		{
			String path = url.getPath();
			return new DocumentTemplate(path.substring(path.lastIndexOf('/') + 1), url.toString(), new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	public String getTitle()
	{
		return title;
	}

	public String getPageDefinitionUrl()
	{
		return pageDefinitionUrl;
	}

	public String getText()
	{
		return text;
	}
}
