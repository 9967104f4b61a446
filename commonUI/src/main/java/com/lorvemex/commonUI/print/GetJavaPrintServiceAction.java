/*
 * Adapts a shared print-service lookup to the JDK's PrintServiceLookup. It names the data type the
 * found service is stored under, and it queries installed services by attributes and an optional
 * document flavour. The annotations declare a printer name or URI as input, a PrintService as
 * output, and the outcomes Success and NotFound.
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
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.PrintServiceAttributeSet;

/**
 * Get the Java Print Service corresponding to the supplied Printer Name, or URI
 */
@Inputs( {
    @Input( name = PrintDataTypes.PRINTER_NAME_DATA_NAME, type = String.class ),
    @Input( name = PrintDataTypes.PRINTER_URI_DATA_NAME, type = URI.class ) } )
@Outputs( @Output( name = PrintDataTypes.PRINT_SERVICE_DATA_NAME, type = PrintService.class ) )
@Outcomes( { "Success", "NotFound" } )
public class GetJavaPrintServiceAction extends AbstractGetJavaPrintServiceAction implements IUIAction
{

  private static final long serialVersionUID = 1L;


  @Override
  protected IApplicationProcessDataType getPrintServiceDataType()
  {
    return PrintDataTypes.PRINT_SERVICE_DATA;
  }

  @Override
  protected PrintService[] lookUpPrintServices( PrintServiceAttributeSet printServiceAttributes,
      DocFlavor... docFlavours )
  {
    // With no flavour, null asks the lookup for services whatever formats they accept. When
    // several flavours are passed, only the first one filters the result.
    if ( docFlavours.length == 0 )
    {
      return PrintServiceLookup.lookupPrintServices( null, printServiceAttributes );
    }
    return PrintServiceLookup.lookupPrintServices( docFlavours[0], printServiceAttributes );
  }

}
