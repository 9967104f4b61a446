/*
 * Prints raw PDF bytes on a printer chosen by name, through a PrintIcePdf helper built on each
 * call. execute reads the document and the printer name; if either is absent or null, it throws a
 * MISSING_DATA exception naming that item. It then derives the job name, copy count,
 * fit-to-margin, centre, timeout in seconds and no-wait settings from optional inputs with
 * defaults. When debug logging is on, the PDF is also saved to a temporary file first. A
 * PrintException from the helper becomes a LocalizedUIProcessException with the FAILED_TO_PRINT
 * key.
 */
package com.lorvemex.commonUI.print.processes;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.utilities.DateUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.LocalizedUIProcessException;
import com.lorvemex.coreUI.processes.UIProcessException;
import com.lorvemex.coreUI.resources.ErrorMessages;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@Inputs(
  {
    // The PDF document and printer name are the only required inputs, and execute checks both
    // itself.
    @Input(name = "lorvemex.coreUI.PdfDocument", type = Object.class, required = true),
    @Input(name = "lorvemex.coreUI.PrinterName", type = String.class, required = true),
    @Input(name = "lorvemex.coreUI.PrinterJobName", type = String.class, required = false),
    @Input(name = PrintPdfAction.NUMBER_OF_COPIES_DATA_NAME, type = Integer.class, required = false),
    @Input(name = PrintPdfAction.FIT_TO_MARGIN_DATA_NAME, type = Boolean.class, required = false),
    @Input(name = PrintPdfAction.CENTRE_DATA_NAME, type = Boolean.class, required = false)
  }
)
@Outputs({})
@Outcomes("Success")
public class PrintPdfAction implements IUIAction
{

  private static final long serialVersionUID = 1L;

  // Each optional setting has a name string, used in the annotation, and a data type, used for
  // lookups in execute.
  public static final String NUMBER_OF_COPIES_DATA_NAME = "lorvemex.coreUI.NumberOfCopies";
  public static final IApplicationProcessDataType NUMBER_OF_COPIES_DATA =
    new ApplicationProcessDataType(NUMBER_OF_COPIES_DATA_NAME, Integer.class.getName());

  public static final String FIT_TO_MARGIN_DATA_NAME = "lorvemex.coreUI.FitToMargin";
  public static final IApplicationProcessDataType FIT_TO_MARGIN_DATA =
    new ApplicationProcessDataType(FIT_TO_MARGIN_DATA_NAME, Boolean.class.getName());

  public static final String CENTRE_DATA_NAME = "lorvemex.coreUI.Centre";
  public static final IApplicationProcessDataType CENTRE_DATA =
    new ApplicationProcessDataType(CENTRE_DATA_NAME, Boolean.class.getName());

  // No-wait flag, read in execute and passed to the PrintIcePdf constructor; it defaults to false.
  public static final String NO_WAIT_DATA_NAME = "lorvemex.coreUI.NoWait";
  public static final IApplicationProcessDataType NO_WAIT_DATA =
    new ApplicationProcessDataType(NO_WAIT_DATA_NAME, Boolean.class.getName());

  /**
   * Logger for the class.
   */
  private static final Logger logger = Logger.getLogger(PrintPdfAction.class);
  
  /*
   * (non-Javadoc)
   * 
   * @see com.lorvemex.core.application.process.IApplicationProcess#execute(com.lorvemex.core.application.process.IApplicationProcessData,
   *      com.lorvemex.core.application.process.IApplicationProcessData)
   */
  public IApplicationProcessOutcome execute(final IApplicationProcessData inputData,
    IApplicationProcessData outputData) throws ApplicationProcessException,
    UIProcessException
  {
    // The document check comes first, so with both items missing the error names the PDF document.
    if (inputData.containsNotNullData(CoreUIDataTypes.PDF_DOCUMENT_DATA))
    {
      // The input must hold the PDF as a byte array, which is passed as-is to the print helper and
      // the debug file.
      byte[] document =
        (byte[]) inputData.getData(CoreUIDataTypes.PDF_DOCUMENT_DATA);

      if (inputData.containsNotNullData(CoreUIDataTypes.PRINTER_NAME_DATA))
      {
        String printerName =
          (String) inputData.getData(CoreUIDataTypes.PRINTER_NAME_DATA);

        String jobName = null;
        if (inputData.containsNotNullData(CoreUIDataTypes.PRINTER_JOB_NAME_DATA))
        {
          jobName =
            (String) inputData.getData(CoreUIDataTypes.PRINTER_JOB_NAME_DATA);
        }
        else
        {
          // Without a supplied job name, one is built from a fixed prefix and the current time
          // formatted by DateUtils.formatYYYYMMDDhhmmss.
          jobName = "Lorvemex Print PDF " + DateUtils.formatYYYYMMDDhhmmss(DateUtils.getNow());
        }

        int copies = 1;
        if (inputData.containsNotNullData(NUMBER_OF_COPIES_DATA))
        {
          copies = ((Integer) inputData.getData(NUMBER_OF_COPIES_DATA)).intValue();
          // Values below one are raised to one, so 0 or -3 prints a single copy; an absent input
          // also gives one copy.
          if (copies < 1)
          {
            copies = 1;
          }
        }

        // Fit-to-margin and centre both default to true when their inputs are missing or null.
        boolean fitToMargin = true;
        if (inputData.containsNotNullData(FIT_TO_MARGIN_DATA))
        {
          fitToMargin =
            ((Boolean) inputData.getData(FIT_TO_MARGIN_DATA)).booleanValue();
        }

        boolean centre = true;
        if (inputData.containsNotNullData(CENTRE_DATA))
        {
          centre = ((Boolean) inputData.getData(CENTRE_DATA)).booleanValue();
        }

        int timeoutSecs = 0;
        if (inputData.containsNotNullData(CoreUIDataTypes.TIMEOUT_SECS))
        {
          timeoutSecs =
            ((Integer) inputData.getData(CoreUIDataTypes.TIMEOUT_SECS)).intValue();
          // Negative timeouts are clamped to 0, which is also the default when TIMEOUT_SECS is
          // absent.
          if (timeoutSecs < 0)
          {
            timeoutSecs = 0;
          }
        }
        
        boolean noWait = false;
        if (inputData.containsNotNullData(NO_WAIT_DATA))
        {
          noWait = ((Boolean) inputData.getData(NO_WAIT_DATA)).booleanValue();
        }
        
        try
        {
          // Saving is best effort: an IOException is only logged, and printing still proceeds.
          if (logger.isDebugEnabled())
          {
            try
            {
              File tempFile = File.createTempFile("PrintPdfAction", ".pdf");
              // The temp file path is logged so the exact bytes sent to the printer can be
              // inspected later.
              logger.log(300, "Saving PDF File to: " + tempFile.getAbsolutePath());
              FileOutputStream fos = new FileOutputStream(tempFile);
              fos.write(document);
              fos.close();
            }
            catch (IOException ex)
            {
              logger.log(300, "Couldn't save PDF to file due to exception", ex);
            }
          }
          
          // A new helper is built on each call with the resolved printer name, timeout and no-wait
          // flag.
          PrintIcePdf printer = new PrintIcePdf(printerName, timeoutSecs, noWait);
          printer.print(document, jobName, copies, fitToMargin, centre);
        }
        catch (PrintException pe)
        {
          // Only PrintException is translated here, and the localized exception keeps it as the
          // cause.
          throw new LocalizedUIProcessException(pe, ErrorMessages.BASE_NAME, "FAILED_TO_PRINT");
        }
      }
      else
      {
        throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME,
          "MISSING_DATA",
          new String[]
            { CoreUIDataTypes.PRINTER_NAME_DATA.getName() });
      }
    }
    else
    {
      throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME,
        "MISSING_DATA",
        new String[]
          { CoreUIDataTypes.PDF_DOCUMENT_DATA.getName() });
    }
    // Reached only after print returns without throwing.
    return CoreUIOutcomes.SUCCESS_OUTCOME;
  }

}
