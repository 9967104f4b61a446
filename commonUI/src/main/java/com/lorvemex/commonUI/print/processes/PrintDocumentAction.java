/*
 * Prints an already built IPrintDocument on the printer supplied in the process input, without
 * applying any template. execute pulls the printer, the document and an optional timeout through
 * three getter methods. The printer and document getters throw a localized FAILED_TO_PRINT
 * exception when their item is missing. execute then opens and claims the printer only if needed,
 * and undoes exactly those steps once printing ends. A DeviceException from any printer call is
 * rethrown as a LocalizedUIProcessException carrying the document title and page definition URL.
 */
package com.lorvemex.commonUI.print.processes;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.commonUI.resources.ErrorMessages;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.localisation.ILocale;
import com.lorvemex.core.signOn.ISignedOnUser;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.peripherals.DeviceException;
import com.lorvemex.coreUI.peripherals.printer.IPrinter;
import com.lorvemex.coreUI.print.IPrintDocument;
import com.lorvemex.coreUI.print.template.IDocumentTemplate;
import com.lorvemex.coreUI.print.template.actions.ApplyDocumentTemplateAction;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.LocalizedUIProcessException;
import com.lorvemex.coreUI.processes.UIProcessException;

/**
 * Action to print the a {@link IPrintDocument} on a {@link IPrinter}.
 */
@Inputs(
    {
      // Only the printer and the document are marked required, and their getters enforce both at
      // run time.
      @Input(
              name = "PrimaryPrinter", 
              type=IPrinter.class, 
              required = true),
      @Input(
              name = "lorvemex.coreUI.PrintDocument", 
              type=IPrintDocument.class, 
              required = true),
      @Input(name = "lorvemex.coreUI.TimeoutMS",
              type = Integer.class,
              required = false),
      @Input(name = "lorvemex.coreUI.PrintDocumentUrl",
              type = String.class,
              required = false),
      @Input(name = "lorvemex.coreUI.PrintDocumentTemplate",
              type = IDocumentTemplate.class,
              required = false),
      @Input(name = "lorvemex.coreUI.User",
             type = ISignedOnUser.class,
             required=false),
      @Input(name = "lorvemex.coreUI.UserLocale",
             type = ILocale.class,
             required=false),
    })
@Outputs(
      {
        @Output(name = "lorvemex.coreUI.PrintDocument",
                type = IPrintDocument.class)
      })
@Outcomes("Success")
public class PrintDocumentAction extends ApplyDocumentTemplateAction
  implements IUIAction
{
  private static final long serialVersionUID = 1L;

  // Timeout handed to printer.print when the TIMEOUT_MS input is absent or null.
  private static final int DEFAULT_TIMEOUT = 15000;

  protected IApplicationProcessOutcome[] getActionOutcomes()
  {
    // Success is the only outcome that execute returns.
    return new IApplicationProcessOutcome[]{CoreUIOutcomes.SUCCESS_OUTCOME};
  }

  protected IApplicationProcessDataType[] getInputTypes()
  {
    // Lists the printer, the document and the optional timeout, the three items that execute
    // reads.
    return new IApplicationProcessDataType[]
                                           {
      CommonUIDataTypes.PRIMARY_PRINTER,
      CoreUIDataTypes.PRINT_DOCUMENT_DATA,
      CoreUIDataTypes.TIMEOUT_MS
    };
  }

  protected IApplicationProcessDataType[] getOutputTypes()
  {
    // NO_OUTPUTS is inherited, and execute writes nothing to outputData.
    return NO_OUTPUTS;
  }

  /*
   *  (non-Javadoc)
   * @see com.lorvemex.core.application.process.IApplicationProcess#execute(com.lorvemex.core.application.process.IApplicationProcessData, com.lorvemex.core.application.process.IApplicationProcessData)  
   */
  @Override
  public IApplicationProcessOutcome execute(
    final IApplicationProcessData inputData,
    final IApplicationProcessData outputData)
    throws ApplicationProcessException, UIProcessException
  {
    // The printer is resolved first, so when both printer and document are missing the wrapped
    // message names the printer.
    IPrinter printer = getPrinter(inputData); 
    IPrintDocument document = getPrintDocument(inputData);
    int timeout = getTimeout(inputData);
    // now print document
    try
    {
      // Open if needed
      boolean forcedOpen = false;
      // The forced flags record only changes made here, so a printer that was already open or
      // claimed is left in that state.
      if (!printer.getOpen())
      {
        printer.open();
        forcedOpen = true;
      }
      // Claim if needed
      boolean forcedClaimed = false;
      try
      {
        if (!printer.getClaimed())
        {
          // A claim failure leaves forcedClaimed false, so only the close below runs, and only if
          // this method opened the printer.
          printer.claim(1000);
          forcedClaimed = true;
        }

        // Whether or not print throws, the release and close below undo what was done here.
        printer.print(document,timeout);
      }
      finally
      {
        // The nested try/finally makes close run even when release throws.
        try
        {
          if (forcedClaimed)
          {
            printer.release();
          }
        }
        finally
        {
          if (forcedOpen)
          {
            printer.close();
          }
        }
      }
    }
    catch (DeviceException de)
    {
      // Because the document was fetched before the try, its title and page definition URL are
      // available for the error message.
      throw new LocalizedUIProcessException(
        ErrorMessages.BASE_NAME,
        "FAILED_TO_PRINT",
        new ApplicationProcessException(
          de,
          "Printer Error while printing from template '"
          + document.getTitle() + "' (" + document.getPageDefinitionUrl() + ")"));

    }
    return CoreUIOutcomes.SUCCESS_OUTCOME;
  }

  /**
   * Retrieve the printer to print to.
   * @param inputData IApplicationProcessData, the process data.
   * @return IPrinter the printer. Not null.
   * @throws ApplicationProcessException on failure to retrieve.
   * @throws UIProcessException on failure to retrieve.
   */
  protected IPrinter getPrinter(IApplicationProcessData inputData) 
    throws ApplicationProcessException, UIProcessException
  {
    // Data that is present but null counts as missing and gives the same FAILED_TO_PRINT failure.
    if (inputData.containsNotNullData(CommonUIDataTypes.PRIMARY_PRINTER))
    {
      return (IPrinter)inputData.getData(CommonUIDataTypes.PRIMARY_PRINTER);
    }
    throw new LocalizedUIProcessException(
      ErrorMessages.BASE_NAME,
      "FAILED_TO_PRINT",
      new ApplicationProcessException(
        "PrintDocumentAction. No printer available on which to print.")); 
  }

  /**
   * Retrieve the document to print.
   * @param inputData IApplicationProcessData, the process data.
   * @return IPrintDocument the document. Not null.
   * @throws ApplicationProcessException on failure to retrieve.
   * @throws UIProcessException on failure to retrieve.
   */
  protected IPrintDocument getPrintDocument(IApplicationProcessData inputData) 
    throws ApplicationProcessException, UIProcessException
  {
    // The document follows the same rule: absent or null ends the action before the printer is
    // opened.
    if (inputData.containsNotNullData(CoreUIDataTypes.PRINT_DOCUMENT_DATA))
    {
      return (IPrintDocument)inputData.getData(CoreUIDataTypes.PRINT_DOCUMENT_DATA);
    }
    throw new LocalizedUIProcessException(
      ErrorMessages.BASE_NAME,
      "FAILED_TO_PRINT",
      new ApplicationProcessException(
        "PrintDocumentAction. No document available to print.")); 
  }

  // Uses TIMEOUT_MS if present and non-null, else DEFAULT_TIMEOUT. For example, no timeout input
  // gives 15000, and the value is passed to printer.print unchecked.
  protected int getTimeout(IApplicationProcessData inputData)
      throws ApplicationProcessException, UIProcessException
  {
    int timeout;
    if (inputData.containsNotNullData(CoreUIDataTypes.TIMEOUT_MS))
    {
      timeout = ((Integer) inputData.getData(CoreUIDataTypes.TIMEOUT_MS)).intValue();
    }
    else
    {
      timeout = DEFAULT_TIMEOUT;
    }
    return timeout;
  }
}
