/* Stand-in for the absent framework: a device-neutral document of pages of text lines. */
package com.lorvemex.coreUI.print;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "printDocument")
public class PrintDocument implements IPrintDocument
{
	private static final long serialVersionUID = 1L;

	private String title;
	private String pageDefinitionUrl;
	private List<List<String>> pages = new ArrayList<>();

	public PrintDocument()
	{
	}

	public PrintDocument(String title, String pageDefinitionUrl, List<List<String>> pages)
	{
		this.title = title;
		this.pageDefinitionUrl = pageDefinitionUrl;
		this.pages = pages;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getPageDefinitionUrl()
	{
		return pageDefinitionUrl;
	}

	public void setPageDefinitionUrl(String pageDefinitionUrl)
	{
		this.pageDefinitionUrl = pageDefinitionUrl;
	}

	public List<List<String>> getPages()
	{
		return pages;
	}

	public void setPages(List<List<String>> pages)
	{
		this.pages = pages;
	}
}
