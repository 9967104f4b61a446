package com.lorvemex.commonUI.print;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.LocalizedUIProcessException;
import com.lorvemex.coreUI.processes.UIProcessException;
import com.lorvemex.coreUI.resources.ErrorMessages;

import java.net.URI;
import java.util.Locale;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.attribute.standard.PrinterName;
import javax.print.attribute.standard.PrinterURI;

/**
 * An abstract action that finds Java print services.
 *
 */
abstract class AbstractGetJavaPrintServiceAction
{
    /**
     * The logger used to record output during this action.
     */
    private static final Logger logger = Logger.getLogger(AbstractGetJavaPrintServiceAction.class);

    /**
     * Finds the print service for the input printer URI or name and stores it in the output data.
     *
     * @throws UIProcessException if there was an error.
     * @throws ApplicationProcessException if there was an error
     */
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
        throws ApplicationProcessException, UIProcessException
    {
        // Both inputs are optional, but at least one must be supplied. When both are present, the
        // URI decides the attribute lookup and the name is only a fallback.
        URI printerURI = (URI)UIActionFunctions.getOptionalDataItem(inputData, PrintDataTypes.PRINTER_URI_DATA);
        String printerName = (String)UIActionFunctions.getOptionalDataItem(inputData, PrintDataTypes.PRINTER_NAME_DATA);

        if (printerURI == null && StringUtils.isEmpty(printerName))
        {
            // The error names only the printer name data item, even though supplying a URI alone
            // would also have been accepted.
            throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME, "MISSING_DATA", new String[] { PrintDataTypes.PRINTER_NAME_DATA.getName() });
        }

        PrintServiceAttributeSet printServiceAttributes = new HashPrintServiceAttributeSet();
        if (printerURI != null)
        {
            // PrinterURI and PrinterName are alternatives here, never combined, so a lookup cannot
            // fail just because a URI and a name disagree.
            printServiceAttributes.add(new PrinterURI(printerURI));
        }
        else
        {
            // The default locale tags the name attribute. Whether a service matches then depends
            // on how the lookup compares names.
            printServiceAttributes.add(new PrinterName(printerName, Locale.getDefault()));
        }

        PrintService printService = findPrintService(printServiceAttributes);
        // Falls back to an exact, case-sensitive comparison against every service name. This also
        // runs after a failed URI lookup if a name was supplied as well.
        if (printService == null && StringUtils.notEmpty(printerName))
        {
            printService = findPrintService(printerName);
        }
        if (printService == null)
        {
            StringBuilder message = new StringBuilder(64);
            message.append("Unable to find printer ");
            // Reports the value that drove the attribute lookup, matching the choice made above.
            if (printerURI != null)
            {
                message.append("'").append(printerURI.toString()).append("'");
            }
            else
            {
                message.append("'").append(printerName).append("'");
            }
            logger.log(1000, message.toString());
            // A missing printer is an outcome for the process to handle, not an exception. The
            // output data is left untouched.
            return CoreUIOutcomes.NOT_FOUND_OUTCOME;
        }

        // Subclasses choose the data type, so the single and multi-doc variants can share this
        // lookup flow.
        outputData.setData(getPrintServiceDataType(), printService);

        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }

    /**
     *
     * @return the data type under which the found print service is stored.
     */
    protected abstract IApplicationProcessDataType getPrintServiceDataType();
    
    /**
     * Looks up the print services that can handle the given DocFlavors and have the given attributes.
     *
     * @param printServiceAttributes the attributes of the print service
     * @param docflavours the flavour of documents
     * @return the matching print services.
     */
    protected abstract PrintService[] lookUpPrintServices(PrintServiceAttributeSet printServiceAttributes, DocFlavor... docflavours);
    
    /**
     * Finds and returns a single PrintService with the given attributes if at least one is found. Or returns null if none are found.
     *
     * @param printServiceAttributes the attributes of the required print service.
     * @return print service.
     */
    private PrintService findPrintService(PrintServiceAttributeSet printServiceAttributes)
    {
        // Called with no doc flavours, so the subclass receives an empty array and no document
        // format is required of the service.
        PrintService[] printServices = lookUpPrintServices(printServiceAttributes);
        if (printServices.length == 0)
        {
            return null;
        }
        // When several services match, the first one in lookup order is used.
        return printServices[0];
    }

    /**
     * Finds and returns a single PrintService with the given name.
     *
     * @param printerName name of the printer.
     * @return the print service, or null.
     */
    private PrintService findPrintService(String printerName)
    {

        // A null attribute set asks for every service the subclass lookup can see.
        PrintService[] printServices = lookUpPrintServices(null);
        if (printServices.length > 0)
        {
            StringBuilder availableServices = new StringBuilder(128);
            availableServices.append("The requested print service '").append(printerName).append("' was not found.");
            availableServices.append("Available services are ").append('[');
            for (PrintService printService : printServices)
            {
                // A match returns straight away, so the message under construction is only logged
                // when no service matches.
                if (printService.getName().equals(printerName))
                {
                    return printService;
                }
                availableServices.append(printService.getName()).append(',');
            }
            // Removes the trailing comma. This is safe because reaching here means at least one
            // non-matching name was appended; for example, names A and B give "[A,B]".
            availableServices.deleteCharAt(availableServices.length() - 1).append(']');
            logger.log(1000, availableServices.toString());
        }
        return null;
    }
}
