/* Stand-in for the absent framework: the framework's template engine is not rebuilt. This plain parser
 * resolves the ${...} expressions of a template's text (unified EL) over the data it is given, each item
 * under the last part of its name (lorvemex.coreUI.Entity as Entity) and all of them as data['full name'],
 * and cuts the text into pages (at form feeds) of lines. */
package com.lorvemex.coreUI.print.template;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.el.ELException;
import javax.el.ELProcessor;

import com.lorvemex.coreUI.format.IDataFormatter;
import com.lorvemex.coreUI.print.DocumentFormatException;
import com.lorvemex.coreUI.print.IPrintDocument;
import com.lorvemex.coreUI.print.PrintDocument;

public class DocumentTemplateParser
{
	private final Map<String, Object> data = new HashMap<>();
	private String theme;
	private String parentTheme;
	private IDataFormatter dataFormatter;
	private Boolean allowDatabasePromptLookup;

	public void setTheme(String theme)
	{
		this.theme = theme;
	}

	public void setParentTheme(String parentTheme)
	{
		this.parentTheme = parentTheme;
	}

	public void setDataFormatter(IDataFormatter dataFormatter)
	{
		this.dataFormatter = dataFormatter;
	}

	public void setAllowDatabasePromptLookup(Boolean allowDatabasePromptLookup)
	{
		this.allowDatabasePromptLookup = allowDatabasePromptLookup;
	}

	public void addData(String name, Object value)
	{
		data.put(name, value);
	}

	public IPrintDocument parse(IDocumentTemplate template) throws DocumentFormatException
	{
		ELProcessor el = new ELProcessor();
		for (Map.Entry<String, Object> item : data.entrySet())
		{
			el.defineBean(item.getKey().substring(item.getKey().lastIndexOf('.') + 1), item.getValue());
		}
		el.defineBean("data", data);
		el.defineBean("formatter", dataFormatter);
		el.defineBean("theme", theme);
		el.defineBean("parentTheme", parentTheme);
		String text;
		try
		{
			text = (String) el.getELManager().getExpressionFactory()
				.createValueExpression(el.getELManager().getELContext(), template.getText(), String.class).getValue(el.getELManager().getELContext());
		}
		catch (ELException e)
		{
			throw new DocumentFormatException("Cannot apply template " + template.getPageDefinitionUrl() + ": " + e.getMessage(), e);
		}
		List<List<String>> pages = new ArrayList<>();
		for (String page : text.split("\f", -1))
		{
			List<String> lines = new ArrayList<>(List.of(page.split("\r?\n", -1)));
			if (!lines.isEmpty() && lines.get(lines.size() - 1).isEmpty())
			{
				lines.remove(lines.size() - 1);
			}
			pages.add(lines);
		}
		return new PrintDocument(template.getTitle(), template.getPageDefinitionUrl(), pages);
	}
}
