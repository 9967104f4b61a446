package com.lorvemex.commonUI.print;

import com.lorvemex.commonUI.print.processes.PrintException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.PrinterName;
import javax.print.event.PrintJobAttributeEvent;
import javax.print.event.PrintJobAttributeListener;
import javax.print.event.PrintJobEvent;
import javax.print.event.PrintJobListener;

import org.icepdf.core.exceptions.PDFException;
import org.icepdf.core.exceptions.PDFSecurityException;
import org.icepdf.core.pobjects.Document;
import org.icepdf.core.pobjects.PDimension;
import org.icepdf.core.pobjects.PageTree;

/**
 * Prints PDF bytes on a Java print service by rendering the pages through ICEpdf as a Printable.
 */
public class PrintPDFHelper {


  /**
   * Options for scaling and centring the PDF when printing
   */
  public static enum Fit
  {
    /** Do not scale or centre the PDF, just print it as is */
    NONE,

    /** Scale the PDF to fit the page width */
    TO_WIDTH,

    /** Scale the PDF to fit the page height */
    TO_HEIGHT,

    /** Scale the PDF to fit the page */
    TO_PAGE
  }


  private PrintService printService = null;

  // disable ICEpdf document caching
  static {
    // This is a static setting on the ICEpdf Document class, so it applies to every Document in
    // the process once this class is loaded.
    Document.setCachingEnabled( false );   
  }

  /**
   * Create an instance for printing using the supplied PrintService
   */
  public PrintPDFHelper( PrintService printService )
  {
    this.printService = printService; 
  }

  /**
   * Create an instance for printing on the named printer
   * 
   * @param printerName
   * @param timeout
   * @param noWait
   * @throws PrintException if the printer cannot be found
   */
  public PrintPDFHelper( String printerName, int timeout, boolean noWait ) throws PrintException
  {
    // Throws PrintException when no PRINTABLE service with this name exists. printService is left
    // set only when one is found.
    findPrintService( printerName );
  }

  /**
   * Lookup is restricted to services that accept the PRINTABLE flavour. If the name filter finds
   * nothing, every PRINTABLE service is scanned for an exact, case-sensitive name match, and the
   * names of the others are collected for the error message.
   */
  protected void findPrintService( String printerName ) throws PrintException
  {
    // lookup the requested printer
    PrintServiceAttributeSet printServiceAttributes = new HashPrintServiceAttributeSet();
    printServiceAttributes.add( new PrinterName( printerName, Locale.getDefault() ) );
    PrintService[] printServices = PrintServiceLookup.lookupPrintServices( DocFlavor.SERVICE_FORMATTED.PRINTABLE,
        printServiceAttributes );
    // A non-empty filtered result takes its first entry.
    if (printServices.length == 0)
    {
      // no service with requested name (presumably)
      // get all printers for a useful error
      printServices = PrintServiceLookup.lookupPrintServices( DocFlavor.SERVICE_FORMATTED.PRINTABLE, null );
      // No PRINTABLE services at all gives ServiceNotFound without a list.
      if (printServices.length <= 0)
      {
        // no print services available
        throw new PrintException( "ServiceNotFound", "The requested print service '" + printerName + "' "
            + "was not found. No print services are available." );
      }
      // build a list of available print services
      StringBuilder availableServices = new StringBuilder( 64 );
      availableServices.append( '[' );
      for (PrintService printService : printServices)
      {
        if (printService.getName().equals( printerName ))
        {
          // this is the requested printer (presumably)
          this.printService = printService;
        }
        else
        {
          // append this to the list of available services
          availableServices.append( printService.getName() ).append( ',' );
        }
      }
      // replace trailing ',' with ']'
      availableServices.deleteCharAt( availableServices.length()-1 ).append( ']' );
      // The fallback scan sets printService only on an exact name match. Otherwise the error lists
      // the other available names.
      if (this.printService == null)
      {
        throw new PrintException( "ServiceNotFound", "The requested print service '" + printerName + "' "
            + "was not found. Available services are " + availableServices.toString() );
      }
    }
    else
    {
      // found the requested printer
      this.printService = printServices[0];
    }
  }


  /**
   * @throws PrintException
   */
  public void print( byte[] pdfContent, String jobName, int copies, boolean fitToMargin, boolean centre ) throws PrintException
  {
    // Each true flag maps to Fit.TO_PAGE and each false flag to Fit.NONE, for scale and centre
    // alike.
    print( pdfContent, jobName, copies, fitToMargin ? Fit.TO_PAGE : Fit.NONE, centre ? Fit.TO_PAGE : Fit.NONE);
  }

  /**
   * @throws PrintException
   */
  public void print( byte[] pdfContent, String jobName, int copies, Fit scale, Fit centre ) throws PrintException
  {
    // The document is disposed in the finally block on every path, including load failures and
    // print errors.
    Document document = new Document();
    try {
      // load the PDF document from the supplied bytes
      try {
        // Every load failure is wrapped as a PrintException with the code JobStartError and the
        // original as its cause.
        document.setByteArray( pdfContent, 0, pdfContent.length, null );
      }
      catch ( PDFException pe )
      {
        throw new PrintException( pe, "JobStartError", "Failed to start print job '" + jobName + "'" );
      }
      catch ( PDFSecurityException pse )
      {
        throw new PrintException( pse, "JobStartError", "Failed to start print job '" + jobName + "'" );
      }
      catch ( IOException ioe )
      {
        throw new PrintException( ioe, "JobStartError", "Failed to start print job '" + jobName + "'" );
      }

      // now create a print document  
      PageTree pageTree = document.getPageTree();
      // A null Fit is treated as NONE.
      PDFPrintPages pdfPrintPages = new PDFPrintPages( pageTree, scale != null ? scale : Fit.NONE, centre != null ? centre : Fit.NONE );
      Doc doc = new SimpleDoc( pdfPrintPages, DocFlavor.SERVICE_FORMATTED.PRINTABLE, null );

      // create and populate a print request attribute set
      PrintRequestAttributeSet requestAttributeSet = new HashPrintRequestAttributeSet();
      // add job name 
      requestAttributeSet.add( new JobName( jobName, Locale.getDefault() ) );
      // add copies
      requestAttributeSet.add( new Copies( copies ) );
      // add media printable area
      PDimension pageDimension = document.getPageDimension( 0, 0 );
      // The printable area is sized from page 0 at rotation 0 and expressed in
      // MediaPrintableArea.MM units.
      requestAttributeSet.add( new MediaPrintableArea(
          0, 0, (float)pageDimension.getWidth() * 25.4f / 72, (float)pageDimension.getHeight() * 25.4f / 72,
          MediaPrintableArea.MM ) );
      // print
      try
      {
        DocPrintJob job = printService.createPrintJob();
        job.print( doc, requestAttributeSet );
      }
      catch (javax.print.PrintException e)
      {
        // The javax.print exception is wrapped with the code PrintError.
        throw new PrintException( e, "PrintError", "Failed to print job '" + jobName + "'" );
      }
    } finally {
      // close the PDF document down
      document.dispose();
    }
  }

  /**
   * Writes each print job event to standard output.
   */
  private class JobListener implements PrintJobListener {

    @Override
    public void printDataTransferCompleted(PrintJobEvent pje) {
      System.out.println( "printDataTransferCompleted " + pje );
    }

    @Override
    public void printJobCanceled(PrintJobEvent pje) {
      System.out.println( "printJobCanceled " + pje );
    }

    @Override
    public void printJobCompleted(PrintJobEvent pje) {
      System.out.println( "printJobCompleted " + pje );
    }

    @Override
    public void printJobFailed(PrintJobEvent pje) {
      System.out.println( "printJobFailed " + pje );
    }

    @Override
    public void printJobNoMoreEvents(PrintJobEvent pje) {
      System.out.println( "printJobNoMoreEvents " + pje );
    }

    @Override
    public void printJobRequiresAttention(PrintJobEvent pje) {
      System.out.println( "printJobRequiresAttention " + pje );
    }
  }

  /**
   * Writes each job attribute update to standard output.
   */
  private class JobAttributeListener implements PrintJobAttributeListener {

    @Override
    public void attributeUpdate(PrintJobAttributeEvent pjae) {
      System.out.println( "attributeUpdate " + pjae );
    }
  }


  /**
   * Test print a PDF on a printer
   * 
   * @param args command line arguments: {pdf file name} {printerName}
   * @throws java.io.IOException
   * @throws javax.print.PrintException
   */
  public static void main( String [] args ) throws java.io.IOException, PrintException, javax.print.PrintException{

    // This name is used when only the file name is given.
    String printerName = "Brother MFC-7440N Printer";

    // Accepts one or two arguments. Any other count prints the usage line and does nothing else.
    if ( args.length < 1 || args.length > 2 )
    {
      System.out.println( "Usage PrintPDFHelper fileName {printerName}" );
    }
    else
    {
      if (args.length == 2)
      {
        printerName = args[1];
      }
      File file = new File( args[0] );
      System.out.println( "Printing '" + file.getAbsolutePath() + "' on '" + printerName + "'" );

      try
      {
        FileInputStream fis = new FileInputStream( file);
        try
        {
          ByteArrayOutputStream baos = new ByteArrayOutputStream();
          byte [] b = new byte[2048];
          int bytesRead;
          // The loop ends on the first read that returns no bytes, which includes end of file
          // (-1).
          while((bytesRead = fis.read(b))>0){
            baos.write(b, 0, bytesRead);
          }

          // Throws ServiceNotFound if the printer is absent. The stream is still closed by the
          // finally block.
          PrintPDFHelper printer = new PrintPDFHelper( printerName, 0, false );
          // Prints one copy, scaled to the page and centred.
          printer.print( baos.toByteArray(), "Test Print", 1, true, true );
        }
        catch ( PrintException pe )
        {
          throw pe;
        }
        finally
        {
          fis.close();
        }
      } catch ( FileNotFoundException fnfe )
      {
        throw fnfe;
      } catch ( IOException ioe )
      {
        throw ioe;
      }
    }
  }

}
