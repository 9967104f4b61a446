/* Stand-in for the absent framework: renders a document as plain text, one line a line and a form feed
 * between pages. */
package com.lorvemex.coreUI.print;

import java.util.List;

public class TextPrintDocumentRenderer
{
	private final StringBuffer buffer;

	public TextPrintDocumentRenderer(StringBuffer buffer)
	{
		this.buffer = buffer;
	}

	public void outputDocument(IPrintDocument document)
	{
		List<List<String>> pages = document.getPages();
		for (int p = 0; p < pages.size(); p++)
		{
			if (p > 0)
			{
				buffer.append('\f');
			}
			for (String line : pages.get(p))
			{
				buffer.append(line).append('\n');
			}
		}
	}
}
