/*
 * Takes the print document from the input data and renders it twice, each time into its own string
 * buffer: first with the HTML v3 renderer, then with the plain HTML renderer. It stores both
 * strings as outputs. If the document is missing, it throws MISSING_DATA. A DeviceException from
 * either render becomes FAILED_TO_PRINT. Any other exception passes out unchanged.
 */
package com.lorvemex.commonUI.print.processes;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.peripherals.DeviceException;
import com.lorvemex.coreUI.print.Html3PrintDocumentRenderer;
import com.lorvemex.coreUI.print.HtmlPrintDocumentRenderer;
import com.lorvemex.coreUI.print.IPrintDocument;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.LocalizedUIProcessException;
import com.lorvemex.coreUI.resources.ErrorMessages;

/**
 * User Process to render an IPrintDocument to html.
 * 
 * 
 * Inputs:
 * <ul>
 *   <li><b>lorvemex.coreUI.PrintDocument:</b> IPrintDocument - Document to render.</li>
 * </ul>
 * 
 * Outputs:
 * <ul>
 *   <li><b>lorvemex.coreUI.HtmlV3Document:</b> String - Html document rendered using Html3PrintDocumentRenderer.</li>
 *   <li><b>lorvemex.coreUI.HtmlDocument:</b> String - Html document rendered using HtmlPrintDocumentRenderer.</li>
 * </ul>
 * 
 * Outcomes:
 * <ul>
 *   <li><b>lorvemex.coreUI.Success.SUCCESS</b></li>
 * </ul>
 * 
 * @see com.lorvemex.coreUI.print.Html3PrintDocumentRenderer
 * @see com.lorvemex.coreUI.print.HtmlPrintDocumentRenderer
 */
@Inputs({ @Input(name = "lorvemex.coreUI.PrintDocument", type = IPrintDocument.class) })
@Outputs({ @Output(name = "lorvemex.coreUI.HtmlV3Document", type = String.class),
         @Output(name = "lorvemex.coreUI.HtmlDocument", type = String.class) })
@Outcomes({ "Success" })
public class RenderDocumentAsHtml implements IUIAction
{
	private static final long serialVersionUID = 1L;
	
	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) throws ApplicationProcessException
	{
		// Rendering happens only when the input holds a non-null value under this key. Otherwise
		// the else branch throws MISSING_DATA, naming the print document data type as the missing
		// item.
		if (inputData.containsNotNullData("lorvemex.coreUI.PrintDocument"))
		{
			// Render the document
			IPrintDocument document = (IPrintDocument)inputData.getData("lorvemex.coreUI.PrintDocument");
			try
			{
				// Each renderer gets its own buffer and writes into the buffer given to its
				// constructor. The buffer is turned into a String only after outputDocument
				// returns, so the output holds the finished render.
				StringBuffer buffer = new StringBuffer();
				Html3PrintDocumentRenderer docRenderer = new Html3PrintDocumentRenderer(buffer, true);
				docRenderer.outputDocument(document);
				outputData.setData(CoreUIDataTypes.HTML_V3_DOCUMENT_DATA, buffer.toString());
				
				// This second render runs only after the first one has succeeded and its result is
				// already in outputData. A DeviceException here therefore leaves the V3 output set
				// while the plain HTML output stays unset.
				StringBuffer buffer2 = new StringBuffer();
				HtmlPrintDocumentRenderer docRenderer2 = new HtmlPrintDocumentRenderer(buffer2, true);
				docRenderer2.outputDocument(document);
				outputData.setData(CoreUIDataTypes.HTML_DOCUMENT_DATA, buffer2.toString());
			}
			catch (DeviceException de)
			{
				// Only DeviceException is translated here. The cause's message carries the title
				// and page definition URL; for a title Receipt and URL receipt.xml it reads: Error
				// while rendering document 'Receipt':'receipt.xml'.
				throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME, "FAILED_TO_PRINT", new ApplicationProcessException(de, "Error while rendering document '" + document.getTitle() + "':'" + document.getPageDefinitionUrl() + "'"));
			}

			// This is reached only when both renders have finished and both outputs have been
			// stored.
			return CoreUIOutcomes.SUCCESS_OUTCOME;
		}
		else
		{
			// The MISSING_DATA message takes one argument, the name of the print document data
			// type, passed as a single-element array.
			throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME, "MISSING_DATA", new String[] { CoreUIDataTypes.PRINT_DOCUMENT_DATA.getName() });
		}
	}

}
