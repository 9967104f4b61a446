/*
 * Renders the required print document to PDF bytes with one of two renderers. An optional Boolean
 * flag picks the renderer and defaults to false, which selects the variable-font renderer. The
 * chosen renderer writes into an in-memory byte stream, and the stream's contents are stored as
 * the PdfDocument output as a byte[]. A missing document raises MISSING_DATA. Any Throwable during
 * rendering or storing is wrapped into FAILED_TO_PRINT, with the document's title, page definition
 * URL and expanded exception message.
 */
package com.lorvemex.commonUI.print.processes;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.print.IPrintDocument;
import com.lorvemex.coreUI.print.PdfFixedFontPrintDocumentRenderer;
import com.lorvemex.coreUI.print.PdfVariableFontPrintDocumentRenderer;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.LocalizedUIProcessException;
import com.lorvemex.coreUI.processes.UIProcessException;
import com.lorvemex.coreUI.resources.ErrorMessages;

import java.io.ByteArrayOutputStream;

/**
 * User process that renders a print document (standard or lorvemex)
 * to a PDF document, using either a fixed width or a variable width font.
 * 
 * Inputs:
 * <ul>
 * <li><b>lorvemex.coreUI.PrintDocument:</b>IPrintDocument - Print document to render.  (Required) </li>
 * <li><b>lorvemex.coreUI.UseFixedWidthFont:</b>Boolean - true to set use fixed width font in the document (Optional)</li>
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
 * @see PdfVariableFontPrintDocumentRenderer
 */
@Inputs({ @Input(name = "lorvemex.coreUI.PrintDocument", type = IPrintDocument.class, required=true),
	      @Input(name = RenderDocumentAsPdf.USE_FIXED_WIDTH_FLAG_NAME, type=Boolean.class)})
@Outputs({ @Output(name = "lorvemex.coreUI.PdfDocument", type = Object.class) })
@Outcomes({ "Success" })
public class RenderDocumentAsPdf implements IUIAction
{
	private static final long serialVersionUID = 1L;

	// Input key for the font choice. The @Input annotation and execute both use this constant, so
	// the declared input and the lookup always name the same key.
	public static final String USE_FIXED_WIDTH_FLAG_NAME = "lorvemex.coreUI.UseFixedWidthFont";
	// Typed descriptor for the same key with a Boolean value type. execute looks the flag up by
	// the string name, not by this object.
	public static final IApplicationProcessDataType USE_FIXED_WIDTH_FLAG = new ApplicationProcessDataType(USE_FIXED_WIDTH_FLAG_NAME, Boolean.class.getName());

	@SuppressWarnings("deprecation")
    @Override
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) 
	    throws ApplicationProcessException, UIProcessException
	{
		// Starts as null so it is definitely assigned before the try. The else branch throws, so
		// whenever the catch block calls getTitle, the document has already been read from the
		// input.
		IPrintDocument document = null;

		if (inputData.containsNotNullData("lorvemex.coreUI.PrintDocument"))
		{
			document = (IPrintDocument)inputData.getData("lorvemex.coreUI.PrintDocument");
		}
		else
		{
            throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME, "MISSING_DATA", 
                new String[] {CoreUIDataTypes.PRINT_DOCUMENT_DATA.getName()});
		}

        // When the flag is absent, the default Boolean.FALSE is used, which selects the
        // variable-font renderer. The cast and unboxing happen before the try, so a failure here
        // is not turned into FAILED_TO_PRINT.
        boolean useFixedWidthFont = (Boolean)UIActionFunctions.getOptionalDataItem(inputData, RenderDocumentAsPdf.USE_FIXED_WIDTH_FLAG_NAME, Boolean.valueOf(false));
        try
        {
                // A new stream is created on every call, so no rendered bytes carry over between
                // executions.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // true selects the fixed-font renderer and false the variable-font renderer. Both
                // write into the same stream, so the steps after the branch do not depend on which
                // one ran.
                if(useFixedWidthFont)
                {
                    PdfFixedFontPrintDocumentRenderer docRenderer = new PdfFixedFontPrintDocumentRenderer(baos);
                    docRenderer.outputDocument(document);
                }
                else
                {
                    PdfVariableFontPrintDocumentRenderer docRenderer = new PdfVariableFontPrintDocumentRenderer(baos);
                    docRenderer.outputDocument(document);
                }
                // The stream is read only after outputDocument has returned, so the array holds
                // the complete PDF rather than a partial write.
                byte[] pdfDocument = baos.toByteArray();
                outputData.setData(CoreUIDataTypes.PDF_DOCUMENT_DATA, pdfDocument);
        }
        catch (Throwable t)
        {
            // Catching Throwable routes runtime exceptions and errors from rendering or setData
            // here as well. Each one becomes FAILED_TO_PRINT, whose cause's message reads:
            // Exception creating PDF document from 'title':'url', followed by the expanded message
            // of the original failure.
            throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME, "FAILED_TO_PRINT", 
                new ApplicationProcessException(t, "Exception creating PDF document from '" + 
                    document.getTitle() + "':'" + document.getPageDefinitionUrl() + "' " + StringUtils.expandExceptionMsg(t) ));
        }

		// This is reached only after the PDF bytes have been stored in outputData.
		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}
}
