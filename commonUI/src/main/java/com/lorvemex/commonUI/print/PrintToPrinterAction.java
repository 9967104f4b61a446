package com.lorvemex.commonUI.print;

import com.lorvemex.commonUI.print.attributes.IPPSizeName;
import com.lorvemex.commonUI.print.attributes.MediaUnit;
import com.lorvemex.commonUI.print.attributes.Orientation;
import com.lorvemex.commonUI.print.attributes.Quality;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.ApplicationProcessOutcome;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.localisation.ILocale;
import com.lorvemex.core.localisation.Locale;
import com.lorvemex.core.utilities.DateUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.SimpleDoc;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.DocAttributeSet;
import javax.print.attribute.HashDocAttributeSet;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.DocumentName;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.NumberUp;

/**
 * Sends formatted document data to a printer.
 */
@Inputs({
    @Input(name = "lorvemex.coreUI.PrintData", type = java.lang.Object.class, required = true),
    @Input(name = "lorvemex.coreUI.MimeType", type = java.lang.String.class, required = true),
    @Input(name = "lorvemex.print.PrintService", type = javax.print.PrintService.class, required = true),
    @Input(name = "lorvemex.coreUI.PrinterJobName", type = java.lang.String.class),
    @Input(name = "lorvemex.coreUI.NumberOfCopies", type = java.lang.Integer.class),
    @Input(name = "lorvemex.coreUI.Locale", type = ILocale.class, required = true)
})
@Outputs({
})
@Outcomes({
    "Success",
    "Fail",
    PrintToPrinterAction.UNSUPPORTED_OUTCOME_NAME
})
public class PrintToPrinterAction implements IUIAction
{

  private static final long serialVersionUID = 1L;


  private static final Logger logger = Logger.getLogger(PrintToPrinterAction.class);


  public static final String UNSUPPORTED_OUTCOME_NAME = "Unsupported";


  // Returned when the data, flavour or attributes cannot be handled by the printer, so callers can
  // tell these cases apart from a failed print.
  public static final IApplicationProcessOutcome UNSUPPORTED_OUTCOME =
      new ApplicationProcessOutcome(UNSUPPORTED_OUTCOME_NAME);


  @Override
  public IApplicationProcessOutcome execute(IApplicationProcessData inputData,
      IApplicationProcessData outputData)
  throws ApplicationProcessException, UIProcessException
  {
    Object printData = UIActionFunctions.getRequiredDataItem(inputData, PrintDataTypes.PRINT_DATA_DATA);
    String mimeType = (String)UIActionFunctions.getRequiredDataItem(inputData, PrintDataTypes.MIME_TYPE_DATA);
    PrintService printService =
        (PrintService)UIActionFunctions.getRequiredDataItem(inputData, PrintDataTypes.PRINT_SERVICE_DATA);
    // The locale is fetched as optional although the input is declared required; a null here leads
    // to a NullPointerException when the job name is built.
    Locale locale = (Locale)UIActionFunctions.getOptionalDataItem(inputData, CoreUIDataTypes.LOCALE_DATA);

    // A null flavour means no flavour could be matched to the data's class and mime type, which is
    // reported as Unsupported rather than Fail.
    DocFlavor docFlavour = getDocFlavour(printService, printData, mimeType);
    if(docFlavour == null)
    {
      StringBuilder message = new StringBuilder(128);
      message.append("Print attempt aborted.");
      message.append(" Cannot find document flavour that supports print data of type ");
      message.append(printData.getClass()).append(" and mimeType ").append(mimeType);
      logger.log(1000, message.toString());
      return UNSUPPORTED_OUTCOME;
    }

    // Finding a flavour for the data does not mean this printer accepts it, so the printer's
    // support is checked separately.
    if(!printService.isDocFlavorSupported(docFlavour))
    {
      StringBuilder message = new StringBuilder(128);
      message.append("Print attempt aborted.");
      message.append(" Printer ").append("'").append(printService.getName()).append("'");
      message.append(" does not support document flavour ").append(docFlavour.toString());
      logger.log(1000, message.toString());
      return UNSUPPORTED_OUTCOME;
    }

    // Build a set of print attributes that specifies how to print the document.
    PrintRequestAttributeSet printRequestAttributes = new HashPrintRequestAttributeSet();
    DocAttributeSet docAttributes = new HashDocAttributeSet();

    // Determine the name to display for the print job.
    String jobName = (String)UIActionFunctions.getOptionalDataItem(inputData, PrintDataTypes.PRINTER_JOB_NAME_DATA,
        "Lorvemex Print "+mimeType+" "+DateUtils.formatYYYYMMDDhhmmss(DateUtils.getNow()));
    // Must run before the other attributes are added, because it removes every unsupported request
    // attribute it finds, and later additions would be dropped silently here instead of being
    // reported.
    checkJobNameAttributeSupported(printService, docFlavour, printRequestAttributes, docAttributes, jobName, locale);

    // Set the number of copies to print.
    int copies = (Integer)UIActionFunctions.getOptionalDataItem(inputData, PrintDataTypes.NUMBER_OF_COPIES_DATA, 1);
    // A missing count defaults to 1, and zero or negative counts are raised to 1, because Copies
    // rejects values below 1.
    if(copies < 1)
    {
      copies = 1;
    }
    printRequestAttributes.add(new Copies(copies));

    // Add any other specified attributes.
    addPrintRequestAttributes(inputData, printRequestAttributes);
    addDocAttributes(inputData, docAttributes);


    // Check whether printer supports specified attributes.
    AttributeSet unsupportedAttributes =
        checkAttributesSupported(printService, docFlavour, printRequestAttributes, docAttributes);
    // Any unsupported attribute aborts the whole print with the Unsupported outcome, even though
    // the message calls them ignored, so one optional setting the printer lacks means nothing is
    // printed.
    if(unsupportedAttributes != null)
    {
      // Report any unsupported print attributes and abort.
      StringBuilder message = new StringBuilder(1024);
      message.append("Print attributes ignored.");
      message.append(" Printer does not support all requested attributes.");
      message.append(" Unsupported attributes: ");
      for(Attribute attribute: unsupportedAttributes.toArray())
      {
        message.append(attribute.getName()).append(" ").append(attribute.toString()).append("; ");
      }
      logger.log(1000, message.toString());
      return UNSUPPORTED_OUTCOME;
    }

    // Print the data.
    if(print(printService, printData, docFlavour, jobName, printRequestAttributes, docAttributes))
    {
      return CoreUIOutcomes.SUCCESS_OUTCOME;
    }
    return CoreUIOutcomes.FAIL_OUTCOME;
  }



  /**
   * @param printService The print service that will be used.
   * @param printData Document data that will be printed.
   * @param mimeType Mime type for the print data.
   *
   * @return Doc flavour for the specified print data that is supported by the printer.
   */
  protected DocFlavor getDocFlavour(PrintService printService, Object printData, String mimeType)
  {
    // The print service is not consulted here; it is passed so that overrides can choose a flavour
    // for each printer.
    return DocFlavourUtils.getDocFlavour(printData, mimeType);
  }



  /**
   * Sets the print job name.
   *
   * @param printService The print service that will be used.
   * @param docFlavour The doc flavour for the data that will be printed.
   * @param printRequestAttributes Print job attributes.
   * @param docAttributes Print document attributes.
   * @param jobName Print job name.
   * @param locale Job locale.
   *
   * @return True if the job name could be set.
   */
  protected boolean checkJobNameAttributeSupported(PrintService printService,
      DocFlavor docFlavour, PrintRequestAttributeSet printRequestAttributes,
      DocAttributeSet docAttributes, String jobName, Locale locale)
  {
    // Try adding job name as a "job name" print attribute.
    printRequestAttributes.add(new JobName(jobName, locale.getLocale()));
    // Only the request attributes are checked here, so the result can hold only the JobName just
    // added or other request attributes already in the set; all of them are removed before the
    // fallback.
    AttributeSet unsupportedAttributes = printService.getUnsupportedAttributes(docFlavour, printRequestAttributes);
    if(unsupportedAttributes != null)
    {
      // Remove job name and try adding as a "document name" doc attribute.
      for(Attribute attribute: unsupportedAttributes.toArray())
      {
        printRequestAttributes.remove(attribute);
      }
      // When the printer rejects JobName, the same name is offered as a DocumentName document
      // attribute instead; if that is rejected too, it is removed so that the later full check
      // does not abort the print over a missing name.
      docAttributes.add(new DocumentName(jobName, locale.getLocale()));
      unsupportedAttributes = printService.getUnsupportedAttributes(docFlavour, docAttributes);
      if(unsupportedAttributes != null)
      {
        for(Attribute attribute: unsupportedAttributes.toArray())
        {
          docAttributes.remove(attribute);
        }

        // Unable to define job name for print job (will be printed without a job name!)
        StringBuilder message = new StringBuilder(1024);
        message.append("Unable to set print job name.");
        message.append(" Printing without a job name! ");
        logger.log(800, message.toString());
        // Returns false but the job still goes ahead without a name; the caller ignores this
        // result.
        return false;
      }
    }
    return true;
  }



  /**
   * @param printService The print service that will be used to print.
   * @param docFlavour The document flavour to check.
   * @param printRequestAttributes The print request attributes to check.
   * @param docAttributes The document attributes to check.
   *
   * @return Unsupported print attributes.
   */
  protected AttributeSet checkAttributesSupported(PrintService printService, DocFlavor docFlavour,
      PrintRequestAttributeSet printRequestAttributes, DocAttributeSet docAttributes)
  {
    AttributeSet unsupportedAttributes = printService.getUnsupportedAttributes(docFlavour, printRequestAttributes);
    AttributeSet unsupportedDocAttributes = printService.getUnsupportedAttributes(docFlavour, docAttributes);
    // Either check may return null, so the result is null only when both sets are fully supported.
    if(unsupportedAttributes == null)
    {
      unsupportedAttributes = unsupportedDocAttributes;
    }
    else if(unsupportedDocAttributes != null)
    {
      // The request attribute set returned by the service is extended with the document ones, so
      // one set reports both kinds; null means everything is supported.
      unsupportedAttributes.addAll(unsupportedDocAttributes);
    }
    return unsupportedAttributes;
  }



  /**
   * @param printService The printer to print to.
   * @param printData The document data to be printed.
   * @param docFlavour The document data flavour.
   * @param jobName The name for the print job.
   * @param printRequestAttributes The print job attributes for the job.
   * @param docAttributes The document attributes for the job.
   *
   * @return True if print job was accepted for printing by the printer.
   */
  protected boolean print(PrintService printService, Object printData, DocFlavor docFlavour,
      String jobName, PrintRequestAttributeSet printRequestAttributes, DocAttributeSet docAttributes)
  {
    // Prepare the document (wrap data with the flavour).
    Doc doc = createDoc(printData, docFlavour, docAttributes);
    // Subclasses may override createDoc to return null when the data cannot be wrapped, which is
    // reported as a failure rather than as an unsupported input.
    if(doc == null)
    {
      logger.log(1000, "Print attempt aborted. Failed to prepare data for printing.");
      return false;
    }

    // Print a job consisting of the document.
    DocPrintJob printJob = printService.createPrintJob();
    try
    {
      // True only means the service accepted the job; a printer that finishes later may still fail
      // to print it.
      printJob.print(doc, printRequestAttributes);
      return true;
    }
    catch(PrintException e)
    {
      StringBuilder message = new StringBuilder(128);
      message.append("Printing failed on printer ");
      message.append("'").append(printService.getName()).append("'");
      message.append(" for job ").append("'").append(jobName).append("'");
      logger.log(1000, message.toString(), e);
      return false;
    }
  }



  /**
   * Adds any extra print request attributes to the set of print attributes.
   *
   * @param inputData The action input data.
   * @param printRequestAttributes The print request attributes to add optional attributes to.
   */
  protected void addPrintRequestAttributes(IApplicationProcessData inputData, PrintRequestAttributeSet printRequestAttributes)
  {
    Integer numberUp = (Integer)UIActionFunctions.getOptionalDataItem(inputData, PrintDataTypes.NUMBER_PER_SIDE_DATA);
    if(numberUp != null)
    {
      printRequestAttributes.add(new NumberUp(numberUp));
    }
    String orientationInput = (String)UIActionFunctions.getOptionalDataItem(inputData, PrintDataTypes.ORIENTATION_DATA);
    if(StringUtils.notEmpty(orientationInput))
    {
      // The enum lookup is upper-cased with the English locale so that input such as "landscape"
      // maps to LANDSCAPE under any default locale; a value that names no constant makes valueOf
      // throw, which ends the action with an exception rather than an outcome.
      Orientation orientation = Orientation.valueOf(orientationInput.toUpperCase(java.util.Locale.ENGLISH));
      printRequestAttributes.add(orientation.getPrintAttribute());
    }
    String qualityInput = (String)UIActionFunctions.getOptionalDataItem(inputData, PrintDataTypes.PRINT_QUALITY_DATA);
    if(StringUtils.notEmpty(qualityInput))
    {
      Quality quality = Quality.valueOf(qualityInput.toUpperCase(java.util.Locale.ENGLISH));
      printRequestAttributes.add(quality.getPrintAttribute());
    }


    // A named media size takes precedence: when one is given, the unit and the x, y, width and
    // height inputs are never read.
    String mediaSizeNameInput = (String)UIActionFunctions.getOptionalDataItem(inputData, PrintDataTypes.MEDIA_SIZE_NAME_DATA);
    if(StringUtils.notEmpty(mediaSizeNameInput))
    {
      IPPSizeName mediaSizeName = IPPSizeName.valueOf(mediaSizeNameInput.toUpperCase(java.util.Locale.ENGLISH));
      printRequestAttributes.add(mediaSizeName.getPrintAttribute());
    }
    else
    {
      String mediaSizeUnitInput = (String)UIActionFunctions.getOptionalDataItem(inputData, PrintDataTypes.MEDIA_SIZE_UNIT_DATA);
      if(StringUtils.notEmpty(mediaSizeUnitInput))
      {
        MediaUnit mediaSizeUnit = MediaUnit.valueOf(mediaSizeUnitInput.toUpperCase(java.util.Locale.ENGLISH));
        switch(mediaSizeUnit)
        {
          // The CHARACTER unit adds no printable area at all; every other unit builds one from the
          // x, y, width and height inputs in that unit.
          case CHARACTER:
            break;
          default:
        	// Every size input defaults to 0 when absent, so a unit given without width and height
        	// asks for a 0 by 0 printable area at the origin, and the printer check later may
        	// reject it.
        	int mediaSizeX = (Integer)UIActionFunctions.getOptionalDataItem(inputData, PrintDataTypes.MEDIA_SIZE_X_DATA, 0);
            int mediaSizeY = (Integer)UIActionFunctions.getOptionalDataItem(inputData, PrintDataTypes.MEDIA_SIZE_Y_DATA, 0);
            int mediaSizeWidth = (Integer)UIActionFunctions.getOptionalDataItem(inputData, PrintDataTypes.MEDIA_SIZE_WIDTH_DATA, 0);
            int mediaSizeHeight = (Integer)UIActionFunctions.getOptionalDataItem(inputData, PrintDataTypes.MEDIA_SIZE_HEIGHT_DATA, 0);
            printRequestAttributes.add(new MediaPrintableArea(mediaSizeX, mediaSizeY, mediaSizeWidth, mediaSizeHeight, mediaSizeUnit.getUnits()));
        }
      }
    }
  }



  /**
   * Adds any extra document attributes to the set of document attributes.
   *
   * @param inputData The action input data.
   * @param docAttributes The document attributes to add optional attributes to.
   */
  protected void addDocAttributes(IApplicationProcessData inputData, DocAttributeSet docAttributes)
  {
    // no attributes to add
  }



  /**
   * @param printData The document data to be printed.
   * @param docFlavour The document data flavour.
   * @param docAttributes The document attributes for the job.
   *
   * @return The document to be printed.
   */
  protected Doc createDoc(Object printData, DocFlavor docFlavour, DocAttributeSet docAttributes)
  {
    // The document attributes, including any DocumentName set for the job name, travel with the
    // Doc; only the request attributes are passed to print.
    return new SimpleDoc(printData, docFlavour, docAttributes);
  }

}
