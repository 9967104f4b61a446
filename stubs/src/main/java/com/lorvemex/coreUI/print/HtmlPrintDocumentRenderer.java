/* Stand-in for the absent framework: renders a document as HTML: a div of lines for each page; a full page
 * when asked for. */
package com.lorvemex.coreUI.print;

import com.lorvemex.coreUI.peripherals.DeviceException;

public class HtmlPrintDocumentRenderer
{
	protected final StringBuffer buffer;
	protected final boolean fullPage;

	public HtmlPrintDocumentRenderer(StringBuffer buffer, boolean fullPage)
	{
		this.buffer = buffer;
		this.fullPage = fullPage;
	}

	public void outputDocument(IPrintDocument document) throws DeviceException
	{
		if (fullPage)
		{
			buffer.append("<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"><title>").append(escape(document.getTitle())).append("</title></head><body>\n");
		}
		for (java.util.List<String> page : document.getPages())
		{
			buffer.append("<div class=\"page\" style=\"font-family:monospace;white-space:pre;page-break-after:always\">\n");
			for (String line : page)
			{
				buffer.append("<div>").append(escape(line)).append("</div>\n");
			}
			buffer.append("</div>\n");
		}
		if (fullPage)
		{
			buffer.append("</body></html>\n");
		}
	}

	protected static String escape(String text)
	{
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
