/*
 * Prints an audit copy of a document on an optional audit printer, and returns the Success outcome
 * unless formatting or printing throws. A ready IPrintDocument from the input is printed as it is.
 * Without one, the required entity is formatted by the supplied IDocumentFormatter, after first
 * being wrapped in a FormatItem along with the whole input data when Wrap is set. A missing
 * printer or formatter is not an error: the action quietly returns Success. Formatting failures,
 * and DeviceException from the inherited printDocument, are both rethrown as a localized
 * FAILED_TO_PRINT exception.
 */
package com.lorvemex.commonUI.print.processes;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.commonUI.resources.ErrorMessages;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.XMLSerializationException;
import com.lorvemex.core.xml.XMLSerializerUtil;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.peripherals.DeviceException;
import com.lorvemex.coreUI.peripherals.printer.IPrinter;
import com.lorvemex.coreUI.print.DocumentFormatException;
import com.lorvemex.coreUI.print.FormatItem;
import com.lorvemex.coreUI.print.IDocumentFormatter;
import com.lorvemex.coreUI.print.IFormatItem;
import com.lorvemex.coreUI.print.IPrintDocument;
import com.lorvemex.coreUI.print.template.actions.FormatItemAction;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.LocalizedUIProcessException;
import com.lorvemex.coreUI.processes.UIProcessException;

/**
 * Audit print action.
 */
@Inputs
    (
        {
            // Only the entity is marked required, yet it is read only on the path where no print
            // document was supplied and both the printer and the formatter are present.
            @Input(name = "AuditPrinter", type = IPrinter.class),
            @Input(name = "lorvemex.coreUI.DocumentFormatter", type = IDocumentFormatter.class),
            @Input(name = "lorvemex.coreUI.Entity", type = IEntity.class, required = true),
            @Input(name = "lorvemex.coreUI.DocumentTableId", type = String.class),
            @Input(name = "lorvemex.coreUI.TimeoutMS", type = Integer.class),
            @Input(name = "lorvemex.coreUI.Wrap", type = Boolean.class),
            @Input(name = "lorvemex.coreUI.PrintDocument", type = IPrintDocument.class)
        }
    )
@Outputs
    (
        {
        }
    )
@Outcomes
    (
        {
            "Success"
        }
    )
public class AuditPrintAction
    extends PrintAction
    implements IUIAction
    {
    /**
     * Serial version id.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Default timeout.
     */
    private static final int DEFAULT_TIMEOUT = 15000;

    /**
     * {@inheritDoc}
     */
    @Override
    public IApplicationProcessOutcome execute( final IApplicationProcessData inputData, final IApplicationProcessData outputData )
        throws ApplicationProcessException, UIProcessException
        {
        // Get the printer and timeout 
        IPrinter auditPrinter = (IPrinter)UIActionFunctions.getOptionalDataItem( inputData, CommonUIDataTypes.AUDIT_PRINTER,null );
        // The timeout is unboxed straight to int, with DEFAULT_TIMEOUT (15000 ms) passed as the
        // fallback for an absent item; it is read before any early return but used only by the
        // final print call.
        int timeout = (Integer) UIActionFunctions.getOptionalDataItem( inputData, CoreUIDataTypes.TIMEOUT_MS,DEFAULT_TIMEOUT);
        // Format Document using data
        IPrintDocument document = null;
        // A supplied document takes priority: when present, the formatter, entity, table id and
        // wrap inputs are never read.
        document = (IPrintDocument) UIActionFunctions.getOptionalDataItem( inputData, CoreUIDataTypes.PRINT_DOCUMENT_DATA,null);
       
        if (document == null) 
        	{
        		//Have to format document
        		IDocumentFormatter documentFormatter = (IDocumentFormatter)UIActionFunctions.getOptionalDataItem( inputData, CoreUIDataTypes.DOCUMENT_FORMATTER_DATA ,null);
        		// This check runs before the entity is fetched, so a process with no audit printer
        		// or no formatter succeeds without needing an entity.
        		if (auditPrinter == null || documentFormatter == null )
        		    {
        		    // return success if no printer or formatter specified
        			return CoreUIOutcomes.SUCCESS_OUTCOME;
        		    }
        		Object entity = (IEntity) UIActionFunctions.getRequiredDataItem( inputData, CoreUIDataTypes.ENTITY_DATA );
        		String documentTableId = (String)UIActionFunctions.getOptionalDataItem( inputData, FormatItemAction.DOCUMENT_TABLE_ID_DATA,null);
        		// Wrap defaults to false and the table id to null; the table id is handed
        		// unchanged to the formatter.
        		boolean wrap = (Boolean) UIActionFunctions.getOptionalDataItem( inputData, FormatItemAction.WRAP_DATA, false);        		
        		try
        			{
        			// Wrap the data if necessary.
        			if( wrap )
        				{
        	    		// The wrapper takes the entity and then all input data, so the formatter
        	    		// receives the FormatItem rather than the bare entity; the variable is
        	    		// declared Object so it can hold either.
        	    		entity = new FormatItem( (IEntity)entity );
        	    		((IFormatItem)entity).addData( inputData );

        				}
        			document = documentFormatter.format( entity,documentTableId  );
        			}
        		catch( DocumentFormatException dfe )
        			{
        			// For the error text, the current value of entity is serialized, which is the
        			// FormatItem when wrap was on; if serialization itself fails, its exception
        			// message is appended instead.
        			String itemXML = null;
        			try
        				{
        				itemXML = XMLSerializerUtil.getInstance().getXML( entity );
        				}
        			catch( XMLSerializationException xse )
        				{
        				itemXML = xse.getMessage();
        				}
        			throw new LocalizedUIProcessException
        				(
        				ErrorMessages.BASE_NAME, 
        				"FAILED_TO_PRINT",
        				new ApplicationProcessException(dfe, "Exception occurred creating document for audit print " + (itemXML == null ? "" : itemXML))
        				);
        			}
        		} // Format Document
        else
        	{
        	// A document was supplied, but there is no printer to print it on
        	if (auditPrinter == null)
        		{
        		return CoreUIOutcomes.SUCCESS_OUTCOME;
        		}
        	}

        // Every path with a null printer has already returned, so printing always runs with a
        // non-null printer.
        try
        	{
        	printDocument(auditPrinter, document, timeout, "TestAuditPrint");
        	}
        catch( DeviceException de)
        	{
			// The DeviceException is kept as the cause inside an ApplicationProcessException,
			// using the same FAILED_TO_PRINT key as formatting errors.
			throw new LocalizedUIProcessException
				(
				ErrorMessages.BASE_NAME, 
				"FAILED_TO_PRINT",
				new ApplicationProcessException(de, "Audit print Error")
				);
        	}

        return CoreUIOutcomes.SUCCESS_OUTCOME;
        } // execute()
    }
