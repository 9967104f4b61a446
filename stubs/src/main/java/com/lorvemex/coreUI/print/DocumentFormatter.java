/* Stand-in for the absent framework: makes a print document from an item with the template registered for
 * the document table id; the template sees the item as "item". */
package com.lorvemex.coreUI.print;

import java.util.HashMap;
import java.util.Map;

import com.lorvemex.coreUI.print.template.DocumentTemplateParser;
import com.lorvemex.coreUI.print.template.IDocumentTemplate;

public class DocumentFormatter implements IDocumentFormatter
{
	private final Map<String, IDocumentTemplate> templates = new HashMap<>();

	public void addTemplate(String documentTableId, IDocumentTemplate template)
	{
		templates.put(documentTableId, template);
	}

	public IPrintDocument format(Object item, String documentTableId) throws DocumentFormatException
	{
		IDocumentTemplate template = templates.get(documentTableId);
		if (template == null)
		{
			throw new DocumentFormatException("No template for document table " + documentTableId);
		}
		DocumentTemplateParser parser = new DocumentTemplateParser();
		parser.addData("item", item);
		return parser.parse(template);
	}
}
