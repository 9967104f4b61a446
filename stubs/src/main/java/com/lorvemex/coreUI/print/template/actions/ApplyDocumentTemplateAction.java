/* Stand-in for the absent framework: the base of actions that apply a document template: it finds the
 * template (given, or read from its URL under the theme, then the parent theme, then as it is, on the class
 * path or as a URL), the themes of the process view, the data formatter, and hands the input data to the parser. */
package com.lorvemex.coreUI.print.template.actions;

import java.io.IOException;
import java.net.URL;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.coreUI.actions.UIBuiltInAction;
import com.lorvemex.coreUI.format.IDataFormatter;
import com.lorvemex.coreUI.print.template.DocumentTemplate;
import com.lorvemex.coreUI.print.template.DocumentTemplateParser;
import com.lorvemex.coreUI.print.template.IDocumentTemplate;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.UIProcessException;

public abstract class ApplyDocumentTemplateAction extends UIBuiltInAction
{
	private static final long serialVersionUID = 1L;

	public static final String PRINT_DOCUMENT_URL_DATA_NAME = "lorvemex.coreUI.PrintDocumentUrl";
	public static final String PRINT_DOCUMENT_TEMPLATE_DATA_NAME = "lorvemex.coreUI.PrintDocumentTemplate";

	protected IDocumentTemplate getTemplate(IApplicationProcessData inputData, String theme, String parentTheme) throws ApplicationProcessException
	{
		if (inputData.containsNotNullData(PRINT_DOCUMENT_TEMPLATE_DATA_NAME))
		{
			return (IDocumentTemplate) inputData.getData(PRINT_DOCUMENT_TEMPLATE_DATA_NAME);
		}
		if (!inputData.containsNotNullData(PRINT_DOCUMENT_URL_DATA_NAME))
		{
			throw new UIProcessException("MissingData", "The variable '" + PRINT_DOCUMENT_TEMPLATE_DATA_NAME + "' or '" + PRINT_DOCUMENT_URL_DATA_NAME + "' is required as an input");
		}
		String url = (String) inputData.getData(PRINT_DOCUMENT_URL_DATA_NAME);
		for (String folder : new String[] {theme, parentTheme, ""})
		{
			if (folder == null)
			{
				continue;
			}
			String path = folder.isEmpty() ? url : folder + "/" + url;
			URL found = Thread.currentThread().getContextClassLoader().getResource(path.startsWith("/") ? path.substring(1) : path);
			try
			{
				if (found == null && folder.isEmpty())
				{
					found = new URL(url);
				}
				if (found != null)
				{
					return DocumentTemplate.load(found);
				}
			}
			catch (IOException e)
			{
				throw new UIProcessException(e, "InvalidData", "Cannot read the document template " + url);
			}
		}
		throw new UIProcessException("InvalidData", "No document template at " + url);
	}

	protected String getTheme()
	{
		return (String) getProcessViewData().get(CoreUIDataTypes.THEME_URL_DATA.getName());
	}

	protected String getParentTheme()
	{
		return (String) getProcessViewData().get(CoreUIDataTypes.PARENT_THEME_URL_DATA.getName());
	}

	protected IDataFormatter getFormatter(IApplicationProcessData inputData)
	{
		return (IDataFormatter) inputData.get(CoreUIDataTypes.DATA_FORMATTER_DATA.getName());
	}

	protected void addInputData(DocumentTemplateParser parser, IApplicationProcessData inputData)
	{
		for (IApplicationProcessDataType type : inputData)
		{
			parser.addData(type.getName(), inputData.get(type.getName()));
		}
	}
}
