/*
 * Renders the required print document to PDF bytes with the fixed-font renderer only and stores
 * the byte[] as the PdfDocument output. Its steps and error handling match RenderDocumentAsPdf
 * when the fixed-width flag is true. A missing document raises MISSING_DATA, and any Throwable
 * while rendering or storing becomes FAILED_TO_PRINT.
 */
package com.lorvemex.commonUI.print.processes;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.print.IPrintDocument;
import com.lorvemex.coreUI.print.PdfFixedFontPrintDocumentRenderer;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.LocalizedUIProcessException;
import com.lorvemex.coreUI.processes.UIProcessException;
import com.lorvemex.coreUI.resources.ErrorMessages;

import java.io.ByteArrayOutputStream;

/**
 * User process that renders a print document (standard or lorvemex)
 * to a PDF document using a fixed width font. 
 * 
 * Inputs:
 * <ul>
 * <li><b>lorvemex.coreUI.PrintDocument:</b>IPrintDocument - Print document to render.  (Required) </li>
 * </ul>
 * 
 * Outputs:
 * <ul>
 * <li><b>lorvemex.coreUI.PdfDocument:</b>Object - Rendered PdfDocument object. 
 *     (byte[])</li>
 * </ul>
 * 
 * Outcomes:
 * <ul>
 * <li><b>lorvemex.coreUI.Success.SUCCESS</b></li>
 * </ul>
 * 
 * @see PdfFixedFontPrintDocumentRenderer
 */
@Deprecated //Use RenderDocumentAsPdf with USE_FIXED_WIDTH_FLAG set to true
@Inputs({ @Input(name = "lorvemex.coreUI.PrintDocument", type = IPrintDocument.class, required=true) })
@Outputs({ @Output(name = "lorvemex.coreUI.PdfDocument", type = Object.class) })
@Outcomes({ "Success" })
public class RenderDocumentAsPdfFixed implements IUIAction
{
	private static final long serialVersionUID = 1L;

	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) 
	    throws ApplicationProcessException, UIProcessException
	{
		// Starts as null so it is definitely assigned. The else branch throws, so the catch block
		// below always sees the document that was read from the input.
		IPrintDocument document = null;

		// The document must be present and non-null. There is no optional input here, and no flag
		// selects another renderer.
		if (inputData.containsNotNullData("lorvemex.coreUI.PrintDocument"))
		{
			document = (IPrintDocument)inputData.getData("lorvemex.coreUI.PrintDocument");
		}
		else
		{
            // MISSING_DATA is reported with the print document data type's name as its only
            // argument.
            throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME, "MISSING_DATA", 
                new String[] {CoreUIDataTypes.PRINT_DOCUMENT_DATA.getName()});
		}

        try
        {
                // The renderer writes the PDF into this in-memory stream. Nothing is written to a
                // file or device.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                PdfFixedFontPrintDocumentRenderer docRenderer = new PdfFixedFontPrintDocumentRenderer(baos);
                docRenderer.outputDocument(document);
                // The bytes are taken only after outputDocument returns, so they hold the whole
                // document.
                byte[] pdfDocument = baos.toByteArray();
                outputData.setData(CoreUIDataTypes.PDF_DOCUMENT_DATA, pdfDocument);
        }
        catch (Throwable t)
        {
            // Every Throwable, including runtime exceptions and errors, is reported as
            // FAILED_TO_PRINT. The cause records the title, the page definition URL and the
            // expanded message of the original failure.
            throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME, "FAILED_TO_PRINT", 
                new ApplicationProcessException(t, "Exception creating PDF document from '" + 
                    document.getTitle() + "':'" + document.getPageDefinitionUrl() + "' " + StringUtils.expandExceptionMsg(t) ));
        }

		// This is reached only once the byte[] has been stored under the PDF document data type.
		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}
}
