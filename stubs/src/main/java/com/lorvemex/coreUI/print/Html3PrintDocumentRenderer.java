/* Stand-in for the absent framework: renders a document as legacy HTML 3.2: a preformatted block for each
 * page, pages divided by a rule. */
package com.lorvemex.coreUI.print;

import com.lorvemex.coreUI.peripherals.DeviceException;

public class Html3PrintDocumentRenderer extends HtmlPrintDocumentRenderer
{
	public Html3PrintDocumentRenderer(StringBuffer buffer, boolean fullPage)
	{
		super(buffer, fullPage);
	}

	@Override
	public void outputDocument(IPrintDocument document) throws DeviceException
	{
		if (fullPage)
		{
			buffer.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 3.2 Final//EN\">\n<HTML><HEAD><TITLE>").append(escape(document.getTitle())).append("</TITLE></HEAD><BODY>\n");
		}
		for (int p = 0; p < document.getPages().size(); p++)
		{
			buffer.append(p > 0 ? "<HR>\n<PRE>\n" : "<PRE>\n");
			for (String line : document.getPages().get(p))
			{
				buffer.append(escape(line)).append('\n');
			}
			buffer.append("</PRE>\n");
		}
		if (fullPage)
		{
			buffer.append("</BODY></HTML>\n");
		}
	}
}
