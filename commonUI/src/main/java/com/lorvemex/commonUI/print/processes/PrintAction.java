/*
 * Builds a print document by running a document template through a DocumentTemplateParser, then
 * sends the result to a printer taken from the process input data. execute gathers the printer,
 * template, formatter, timeout and prompt-lookup flag, parses the template, publishes the document
 * as output and hands it to printDocument. When debug logging is on, printDocument first writes
 * XML, text and PDF renderings of the document. It then opens and claims the printer only if
 * needed, and undoes just those steps afterwards. Device and format failures leave execute as a
 * LocalizedUIProcessException with the FAILED_TO_PRINT key.
 */
package com.lorvemex.commonUI.print.processes;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.commonUI.resources.ErrorMessages;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.entities.XMLSerializationException;
import com.lorvemex.core.localisation.ILocale;
import com.lorvemex.core.signOn.ISignedOnUser;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.xml.XMLSerializerUtil;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.format.IDataFormatter;
import com.lorvemex.coreUI.peripherals.DeviceException;
import com.lorvemex.coreUI.peripherals.printer.IPrinter;
import com.lorvemex.coreUI.print.DocumentFormatException;
import com.lorvemex.coreUI.print.IPrintDocument;
import com.lorvemex.coreUI.print.PdfFixedFontPrintDocumentRenderer;
import com.lorvemex.coreUI.print.TextPrintDocumentRenderer;
import com.lorvemex.coreUI.print.template.DocumentTemplateParser;
import com.lorvemex.coreUI.print.template.IDocumentTemplate;
import com.lorvemex.coreUI.print.template.actions.ApplyDocumentTemplateAction;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.LocalizedUIProcessException;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Action to apply a document template and print the resulting {@link IPrintDocument} on a {@link IPrinter}.
 */
@Inputs(
    {
      // PrimaryPrinter is the only input marked required here, and getPrinter enforces that at run
      // time by throwing when it is absent or null.
      @Input(
              name = "PrimaryPrinter", 
              type=IPrinter.class, 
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
      @Input(name = "lorvemex.coreUI.AllowDatabasePromptLookup",
             type = Boolean.class,
             required=false)
    })
@Outputs(
      {
        // Filled by execute from the parsed template before printing starts.
        @Output(name = "lorvemex.coreUI.PrintDocument",
                type = IPrintDocument.class)
      })
@Outcomes("Success")
public class PrintAction extends ApplyDocumentTemplateAction
  implements IUIAction
{
  private static final long serialVersionUID = 1L;
  
  // Consulted only to decide whether printDocument writes its debug renderings.
  private static Logger logger = Logger.getLogger(PrintAction.class.getName());

  // Timeout passed to printer.print when no TIMEOUT_MS value is supplied.
  private static final int DEFAULT_TIMEOUT = 15000;
  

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
    // The printer is resolved before the template is parsed, so a missing printer fails before any
    // parsing work is done.
    IPrinter printer = getPrinter(inputData); 
    IDocumentTemplate template = getTemplate(inputData,getTheme(),getParentTheme());
    IDataFormatter formatter = getFormatter(inputData);
    int timeout = getTimeout(inputData);
    // An absent lookup flag defaults to FALSE.
    Boolean allowDatabsePromptLooup = (Boolean)UIActionFunctions.getOptionalDataItem(inputData, CoreUIDataTypes.ALLOW_DATABASE_PROMPT_LOOKUP,Boolean.FALSE);
    try
    {
      // apply the template
      DocumentTemplateParser parser = new DocumentTemplateParser();
      // The parser gets the same theme and parent theme that were used to locate the template,
      // plus the formatter and lookup flag, before input data is added and the template is parsed.
      parser.setParentTheme(getParentTheme());
      parser.setTheme(getTheme());
      parser.setDataFormatter(formatter);
      parser.setAllowDatabasePromptLookup(allowDatabsePromptLooup);
      // Runs before parse, so whatever it registers on the parser is in place when the template is
      // processed.
      addInputData(parser,inputData);
      IPrintDocument document = parser.parse(template);
      // The document is stored in outputData before printing, so it is already published even if
      // printDocument then throws.
      outputData.setData(CoreUIDataTypes.PRINT_DOCUMENT_DATA, document);
      // print it      
      printDocument(printer,document,timeout,"TestPrint");      
    }
    catch (DeviceException de)
    {
      // The wrapped message carries the template title and page definition URL, so the cause names
      // which template failed.
      throw new LocalizedUIProcessException(
        ErrorMessages.BASE_NAME,
        "FAILED_TO_PRINT",
        new ApplicationProcessException(
          de,
          "Printer Error while printing from template '"
          + template.getTitle() + " (" + template.getPageDefinitionUrl() + ")'"));

    }
    catch (DocumentFormatException dfe)
    {
      // Wrapped the same way under the same FAILED_TO_PRINT key; only the message text differs
      // from the device case.
      throw new LocalizedUIProcessException(
        ErrorMessages.BASE_NAME,
        "FAILED_TO_PRINT",
        new ApplicationProcessException(
          dfe,
          "Exception occurred printing from document template '"
          + template.getTitle() + " (" + template.getPageDefinitionUrl() + ")'"));
    }
    return CoreUIOutcomes.SUCCESS_OUTCOME;
  }

  /**
   * Print a document to a printer.
   * @param printer IPrinter, the printer to print the document to.
   * @param document IPrintDocument the document to print.
   * @param timeout int, time out for printing only. 
   * @param debugFilename String, the filename (without the extension) to use for 
   * debug outputs.
   * @throws DeviceException on fauilure to print.
   */
  protected void printDocument(
    final IPrinter printer,
    final IPrintDocument document, 
    final int timeout, 
    final String debugFilename) throws DeviceException
  {
    // All debug output sits behind this check, and each failure inside it is printed to the
    // console and swallowed, so debug output cannot stop the real print below.
    if (logger.isDebugEnabled())
    {
      // output as XML
      try
      {
        // The XML rendering goes to a file named after debugFilename with an .xml extension under
        // the application home directory.
        String documentXML = XMLSerializerUtil.getInstance().getXML(document); 
        FileOutputStream fos = null;
        try
        {
          fos = new FileOutputStream(PropertyRegistry.getApplicationHome()+File.separatorChar+"\\"+debugFilename+".xml");
          fos.write(documentXML.getBytes());
          fos.close();
          // Nulling fos after a successful close stops the error handler from closing the stream a
          // second time.
          fos = null;
        }
        catch (IOException ioe)
        {
          System.out.println("Error writing document XML "+ioe);
          if (fos != null)
          {
            try
            {
              fos.close();
            }
            catch (IOException ioe2)
            {
              // cant do anything about it anyway 
            }
          }
        }
      }
      catch (XMLSerializationException xse)
      {
        System.out.println("Error serializing document to XML "+xse);
      }
      // A plain-text rendering is echoed to the console between star rulers for a quick visual
      // check.
      StringBuffer buf = new StringBuffer();
      new TextPrintDocumentRenderer(buf).outputDocument(document);
      System.out.println("********************************************");
      System.out.print(buf.toString());
      System.out.println("********************************************");
      FileOutputStream fos = null;
      try
      {
        // A fixed-font PDF rendering goes to a matching .pdf file beside the XML one.
        fos = new FileOutputStream(PropertyRegistry.getApplicationHome()+File.separatorChar+"\\"+debugFilename+".pdf");
        new PdfFixedFontPrintDocumentRenderer(fos).outputDocument(document);
        fos.close();
        fos = null;
      }
      catch (IOException ioe)
      {
        System.out.println("Error creating PDF document "+ioe);
        if (fos != null)
        {
          try
          {
            fos.close();
          }
          catch (IOException ioe2)
          {
            // cant do anything about it anyway 
          }
        }
      }
    }
    // Open if needed
    boolean forcedOpen = false;
    // The forced flags record only the state changes made here, so a printer that arrived open or
    // claimed is left that way.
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
        // If claim throws, forcedClaimed stays false, so the finally block skips release but still
        // closes a printer opened just above.
        printer.claim(1000);
        forcedClaimed = true;
      }

      // Whether or not print throws, the release and close below undo what was done here.
      printer.print(document,timeout);
    }
    finally
    {
      // The nested try/finally makes close run even when release throws. For example, a printer
      // that was neither open nor claimed is opened, claimed, printed, released and closed, ending
      // as it began.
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
    // Data that is present but null counts as missing.
    if (inputData.containsNotNullData(CommonUIDataTypes.PRIMARY_PRINTER))
    {
      return (IPrinter)inputData.getData(CommonUIDataTypes.PRIMARY_PRINTER);
    }
    // A missing printer ends the action with the FAILED_TO_PRINT key instead of returning null.
    throw new LocalizedUIProcessException(
      ErrorMessages.BASE_NAME,
      "FAILED_TO_PRINT",
      new ApplicationProcessException(
        "PrintAction. No printer available on which to print")); 
  }

  // Reads the TIMEOUT_MS input when it is present and non-null, otherwise DEFAULT_TIMEOUT. The
  // value is not range-checked, so zero or negative numbers reach printer.print unchanged.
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
