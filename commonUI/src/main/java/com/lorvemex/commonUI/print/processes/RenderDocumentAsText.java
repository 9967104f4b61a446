/*
 * Renders the required print document to plain text through the text renderer, which writes into a
 * string buffer. The buffer's contents are stored as a String under the TextDocument output key
 * defined in this class. A missing document raises MISSING_DATA, and any Throwable while rendering
 * or storing becomes FAILED_TO_PRINT with the document's title and page definition URL.
 */
package com.lorvemex.commonUI.print.processes;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.print.IPrintDocument;
import com.lorvemex.coreUI.print.TextPrintDocumentRenderer;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.LocalizedUIProcessException;
import com.lorvemex.coreUI.processes.UIProcessException;
import com.lorvemex.coreUI.resources.ErrorMessages;

/**
 * User process that renders a print document (standard or lorvemex)
 * to a text representation 
 * 
 * Inputs:
 * <ul>
 * <li><b>lorvemex.coreUI.PrintDocument:</b>IPrintDocument - Print document to render.  (Required) </li>
 * </ul>
 * 
 * Outputs:
 * <ul>
 * <li><b>lorvemex.coreUI.TextDocument:</b>String - Rendered text document.</li>
 * </ul>
 * 
 * Outcomes:
 * <ul>
 * <li><b>lorvemex.coreUI.Success.SUCCESS</b></li>
 * </ul>
 * 
 * @see TextPrintDocumentRenderer
 */
@Inputs({ @Input(name = "lorvemex.coreUI.PrintDocument", type = IPrintDocument.class, required=true) })
@Outputs({ @Output(name = RenderDocumentAsText.TEXT_DOCUMENT_DATA_NAME, type = String.class) })
@Outcomes({ "Success" })
public class RenderDocumentAsText implements IUIAction
{
    private static final long serialVersionUID = 1L;
    
    // Output key for the rendered text. The @Output annotation and the descriptor below both use
    // this constant, so the declared output and the stored key match.
    public static final String TEXT_DOCUMENT_DATA_NAME = "lorvemex.coreUI.TextDocument";
    // Descriptor declaring a String value. execute stores the result through this object rather
    // than through a shared core data type.
    public static final IApplicationProcessDataType TEXT_DOCUMENT_DATA = new ApplicationProcessDataType(TEXT_DOCUMENT_DATA_NAME, String.class.getName());

    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) 
            throws ApplicationProcessException, UIProcessException
    {
        // Starts as null for definite assignment. The else branch throws, so the catch block never
        // runs without a document.
        IPrintDocument document = null;

        // Rendering needs a non-null value under the print document key. The check reads the key
        // by its literal name.
        if (inputData.containsNotNullData("lorvemex.coreUI.PrintDocument"))
        {
            document = (IPrintDocument)inputData.getData("lorvemex.coreUI.PrintDocument");
        }
        else
        {
            // MISSING_DATA names the print document data type as the single missing item.
            throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME, "MISSING_DATA", 
                new String[] {CoreUIDataTypes.PRINT_DOCUMENT_DATA.getName()});
        }

        try
        {
            // The renderer appends its text to this buffer, which is created new for each call.
            StringBuffer buf = new StringBuffer();
            TextPrintDocumentRenderer docRenderer = new TextPrintDocumentRenderer(buf);
            docRenderer.outputDocument(document);
            // The String is taken only after outputDocument returns, so it holds the full rendered
            // text.
            outputData.setData(TEXT_DOCUMENT_DATA, buf.toString());
        }
        catch (Throwable t)
        {
            // Any Throwable, including runtime exceptions and errors, is wrapped as
            // FAILED_TO_PRINT. The cause's message starts with: Exception creating Text document
            // from 'title':'url', followed by the expanded message of the original failure.
            throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME, "FAILED_TO_PRINT", 
                new ApplicationProcessException(t, "Exception creating Text document from '" + 
                    document.getTitle() + "':'" + document.getPageDefinitionUrl() + "' " + StringUtils.expandExceptionMsg(t) ));
        }

        // This is reached only after the text has been stored in outputData.
        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }
    
}
