/*
 * Renders the required print document to a PNG image in memory and stores the image as the
 * PngDocument output. An optional Boolean flag, which defaults to false, chooses the stored form:
 * a raw byte[] when false, or a Base64-encoded String when true. A missing document raises
 * MISSING_DATA. Any Throwable while rendering, encoding or storing becomes FAILED_TO_PRINT, with
 * the document's title and page definition URL in the cause.
 */
package com.lorvemex.commonUI.print.processes;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.utilities.Base64;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.print.IPrintDocument;
import com.lorvemex.coreUI.print.PngPrintDocumentRenderer;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.LocalizedUIProcessException;
import com.lorvemex.coreUI.processes.UIProcessException;
import com.lorvemex.coreUI.resources.ErrorMessages;

import java.io.ByteArrayOutputStream;

/**
 * User process that renders a print document (standard or lorvemex)
 * to a PNG image. 
 * 
 * Inputs:
 * <ul>
 * <li><b>lorvemex.coreUI.PrintDocument:</b>IPrintDocument - Print document to render.  (Required) </li>
 * <li><b>lorvemex.coreUI.EncodeBase64:</b>Boolean - Flag to select the format used for document based data.  (Optional) </li>
 * </ul>
 * 
 * Outputs:
 * <ul>
 * <li><b>lorvemex.coreUI.PngDocument:</b>Object - Rendered PngDocument object. 
 *     (byte[] or base 64 encoded string)</li>
 * </ul>
 * 
 * Outcomes:
 * <ul>
 * <li><b>lorvemex.coreUI.Success.SUCCESS</b></li>
 * </ul>
 * 
 * @see PngPrintDocumentRenderer
 */
@Inputs({ @Input(name = "lorvemex.coreUI.PrintDocument", type = IPrintDocument.class, required=true),
          @Input(name = RenderDocumentAsPng.BASE64_ENCODE_DATA_NAME,   type = Boolean.class) })
@Outputs({ @Output(name = "lorvemex.coreUI.PngDocument", type = Object.class) })
@Outcomes({ "Success" })
public class RenderDocumentAsPng implements IUIAction
{
    //Optional flag to specify if the return type should be a Base64 Encoded String or byte[]
    public static final String BASE64_ENCODE_DATA_NAME = "lorvemex.coreUI.EncodeBase64";
    // Typed descriptor for the encoding flag with a Boolean value type. execute looks the flag up
    // through this object, and the @Input annotation uses the string name.
    public static final IApplicationProcessDataType BASE64_ENCODE_DATA = new ApplicationProcessDataType(BASE64_ENCODE_DATA_NAME, Boolean.class.getName());

	private static final long serialVersionUID = 1L;

	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) 
	    throws ApplicationProcessException, UIProcessException
	{
		// Starts as null so it is definitely assigned. Because the else branch throws, the catch
		// block's getTitle call always has the document.
		IPrintDocument document = null;

		// Only a non-null value under the print document key lets the render go ahead.
		if (inputData.containsNotNullData("lorvemex.coreUI.PrintDocument"))
		{
			document = (IPrintDocument)inputData.getData("lorvemex.coreUI.PrintDocument");
		}
		else
		{
            // MISSING_DATA is thrown before the encoding flag is read, so a missing document is
            // reported even when the flag is also absent.
            throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME, "MISSING_DATA", 
                new String[] {CoreUIDataTypes.PRINT_DOCUMENT_DATA.getName()});
		}

		//result output format
		boolean encodeBase64 = (Boolean)UIActionFunctions.getOptionalDataItem(inputData, BASE64_ENCODE_DATA, Boolean.valueOf(false));
		
        // The encoding flag was read before this try, so a failure while reading it is not wrapped
        // into FAILED_TO_PRINT.
        try
        {
            // This is a fresh in-memory stream for each call. The PNG renderer writes the whole
            // image into it.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            PngPrintDocumentRenderer docRenderer = new PngPrintDocumentRenderer(baos);
            docRenderer.outputDocument(document);
            // Holds the rendered PNG bytes, read only after outputDocument has finished.
            byte[] pdfDocument = baos.toByteArray();
            // The same output key receives either a String or a byte[], so a caller reading
            // PngDocument must check the flag it passed, or the value's type.
            if(encodeBase64)
            {
                // Base64 encoding runs inside the try, so a failure while encoding also surfaces
                // as FAILED_TO_PRINT.
                outputData.setData(CoreUIDataTypes.PNG_DOCUMENT_DATA, Base64.encodeBytes(pdfDocument));
            }
            else
            {
                outputData.setData(CoreUIDataTypes.PNG_DOCUMENT_DATA, pdfDocument);
            }
        }
        catch (Throwable t)
        {
            // Any Throwable becomes FAILED_TO_PRINT. The cause's message starts with: Exception
            // creating PNG document from 'title':'url', followed by the expanded message of the
            // original failure.
            throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME, "FAILED_TO_PRINT", 
                new ApplicationProcessException(t, "Exception creating PNG document from '" + 
                    document.getTitle() + "':'" + document.getPageDefinitionUrl() + "' " + StringUtils.expandExceptionMsg(t) ));
        }

		// This is reached only after one of the two forms has been stored.
		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}
}
