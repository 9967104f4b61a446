/*
 * Maps the required MIME type input to one of three outcomes: PDF for application/pdf, PNG for
 * image/png and Unknown for anything else, letting a process branch on the document kind.
 */
package com.lorvemex.commonUI.print.processes;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.ApplicationProcessOutcome;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

/**
 * Check that the MIME Type is a particular MIME type.
 */
@Inputs
    (
        @Input(name = "lorvemex.coreUI.MimeType", type = String.class, required = true)
    )
@Outcomes
    (
        {
        CheckMimeTypeAction.MIME_TYPE_PNG_OUTCOME_NAME,
        CheckMimeTypeAction.MIME_TYPE_PDF_OUTCOME_NAME,
        "Unknown"
        }
    )
public class CheckMimeTypeAction
    implements IUIAction
    {
    // Outcome names are public constants so the @Outcomes annotation and the returned outcome
    // objects share the same strings.
    public static final String MIME_TYPE_PNG_OUTCOME_NAME = "PNG";
    public static final IApplicationProcessOutcome MIME_TYPE_PNG_OUTCOME = new ApplicationProcessOutcome(MIME_TYPE_PNG_OUTCOME_NAME);

    public static final String MIME_TYPE_PDF_OUTCOME_NAME = "PDF";
    public static final IApplicationProcessOutcome MIME_TYPE_PDF_OUTCOME = new ApplicationProcessOutcome(MIME_TYPE_PDF_OUTCOME_NAME);

    /**
     * PDF Mime type.
     */
    private static final String PDF_MIME_TYPE = "application/pdf";;
    /**
     * PNG MIME type
     */
    private static final String PNG_MIME_TYPE = "image/png";

    /**
     * Serial version id.
     */
    private static final long serialVersionUID = 1L;
    
    
    /**
     * {@inheritDoc}
     */
    @Override
    public IApplicationProcessOutcome execute( final IApplicationProcessData inputData, final IApplicationProcessData outputData ) 
        throws UIProcessException, ApplicationProcessException
        {
        // Get mime type
        String mimeType = (String)UIActionFunctions.getRequiredDataItem( inputData, CoreUIDataTypes.MIME_TYPE );
        
        // The comparison ignores case, so "Application/PDF" still yields the PDF outcome; because
        // equalsIgnoreCase is called on the constant, a null value falls through to Unknown rather
        // than throwing.
        if( PDF_MIME_TYPE.equalsIgnoreCase( mimeType ) )
            {
            return MIME_TYPE_PDF_OUTCOME;
            }
        if( PNG_MIME_TYPE.equalsIgnoreCase( mimeType ) )
            {
            return MIME_TYPE_PNG_OUTCOME;
            }
        // Any other string ends here, including one with parameters such as "application/pdf;
        // version=1.4" or with surrounding spaces, because only whole case-insensitive matches are
        // accepted.
        return CoreUIOutcomes.UNKNOWN_OUTCOME;
        }
    }
