/*
 * Supplies the multi-document lookup behind the shared printer search. The inherited execute reads
 * a printer URI or name from the input, builds a matching attribute set and calls
 * lookUpPrintServices here. It stores the first match, or a service whose name equals the
 * requested name, under the multi-doc data type; otherwise it returns NotFound.
 */
package com.lorvemex.commonUI.print;

import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;

import java.net.URI;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.PrintServiceAttributeSet;

/**
 * An action which looks up a MultiDocPrintService instance based on an input Java print service name or URI.
 *
 */
@Inputs({
    // A URI takes precedence over the name when both are present, but a non-empty name is still
    // tried by exact match when the URI search finds nothing.
    @Input(name = "lorvemex.coreUI.PrinterName", type = String.class),
    @Input(name = "lorvemex.coreUI.PrinterURI", type = URI.class) })
@Outputs({
    @Output(name = "lorvemex.print.MultiDocPrintService", type = MultiDocPrintService.class)})
@Outcomes({
    "Success",
    "NotFound"})
public class GetJavaMultiDocPrintServiceAction extends AbstractGetJavaPrintServiceAction implements IUIAction
{

    private static final long serialVersionUID = 1L;

    /* (non-Javadoc)
     * @see com.lorvemex.commonUI.print.AbstractGetJavaPrintServiceAction#getPrintServiceDataType()
     */
    @Override
    protected IApplicationProcessDataType getPrintServiceDataType()
    {
        // The found service is stored under this type, so later steps must read the same key.
        return PrintDataTypes.PRINT_SERVICE_MULTI_DOC_DATA;
    }

    /* (non-Javadoc)
     * @see com.lorvemex.commonUI.print.AbstractGetJavaPrintServiceAction#lookUpPrintServices(javax.print.attribute.PrintServiceAttributeSet, javax.print.DocFlavor[])
     */
    @Override
    protected MultiDocPrintService[] lookUpPrintServices(PrintServiceAttributeSet printServiceAttributes, DocFlavor... docflavours)
    {
        // The execute lookups pass no flavours, so this receives an empty array; the name fallback
        // passes null attributes to list every multi-doc service.
        return PrintServiceLookup.lookupMultiDocPrintServices(docflavours, printServiceAttributes);
    }

}
