/*
 * Prints PDF data by building on a general print-to-printer action. execute defaults the MIME type
 * to PDF before the superclass runs. getDocFlavour replaces a flavour the printer cannot accept
 * with the printable flavour, and print routes that flavour through ICEpdf rendering, passing any
 * other flavour to the superclass. The PDF may arrive as a byte array, an input stream or a URL.
 * Load or print failures are logged and reported as false rather than thrown.
 */
package com.lorvemex.commonUI.print;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.localisation.ILocale;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.attribute.DocAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSizeName;

import org.icepdf.core.exceptions.PDFException;
import org.icepdf.core.exceptions.PDFSecurityException;
import org.icepdf.core.pobjects.Document;
import org.icepdf.core.pobjects.PDimension;

/**
 * Prints PDF print data to the supplied print service.
 * Outcomes: Success Fail Unsupported
 */
@Inputs( {
		// These literal names equal the matching PrintDataTypes constants, so changing a constant
		// there will not update them.
		@Input( name = "lorvemex.coreUI.PrintData", type = java.lang.Object.class, required=true ),
		@Input( name = "lorvemex.coreUI.PrinterName", type = java.lang.String.class ),
		@Input( name = "lorvemex.print.PrintService", type = PrintService.class, required=true ),
		@Input( name = "lorvemex.coreUI.PrinterJobName", type = java.lang.String.class ),
		@Input( name = "lorvemex.coreUI.NumberOfCopies", type = java.lang.Integer.class ),
		@Input( name = "lorvemex.coreUI.Locale", type = ILocale.class, required=true ) } )
@Outputs( {} )
@Outcomes( { "Success", "Fail", "Unsupported" } )
public class PrintPDFToPrinterAction extends PrintToPrinterAction
{

	private static final long serialVersionUID = 1L;

	private static final String PDF_MIME_TYPE = "application/pdf";

	private static final Logger logger = Logger.getLogger( PrintPDFToPrinterAction.class );

	static
	{
		// disable ICEpdf document caching
		Document.setCachingEnabled( false );
	}

	@Override
	public IApplicationProcessOutcome execute( IApplicationProcessData inputData, IApplicationProcessData outputData ) throws ApplicationProcessException, UIProcessException
	{
		// Both a missing MIME type and a null one get the PDF default. The value is written into
		// the caller's input data before the superclass reads it.
		if ( !inputData.containsNotNullData( PrintDataTypes.MIME_TYPE_DATA ) )
		{
			inputData.setData( PrintDataTypes.MIME_TYPE_DATA, PDF_MIME_TYPE );
		}
		return super.execute( inputData, outputData );
	}

	@Override
	protected DocFlavor getDocFlavour( PrintService printService, Object printData, String mimeType )
	{
		// A null result from the superclass is returned unchanged. Only a non-null flavour is
		// checked against the printer.
		DocFlavor docFlavour = super.getDocFlavour( printService, printData, mimeType );
		if ( docFlavour != null )
		{
			// fall back to the printable document flavour if the printer
			// does not support the requested one
			if ( !printService.isDocFlavorSupported( docFlavour ) )
			{
				// log a suitable message
				StringBuilder message = new StringBuilder( 128 );
				message.append( "Printer " ).append( "'" ).append( printService.getName() ).append( "'" );
				message.append( " does not support document flavour " ).append( docFlavour.toString() );
				message.append( " Using alternate document flavour " ).append( DocFlavor.SERVICE_FORMATTED.PRINTABLE.toString() );
				logger.log( 800, message.toString() );
				docFlavour = DocFlavor.SERVICE_FORMATTED.PRINTABLE;
			}
		}
		return docFlavour;
	}

	@Override
	protected boolean print( PrintService printService, Object printData, DocFlavor docFlavour, String jobName, PrintRequestAttributeSet printRequestAttributes, DocAttributeSet docAttributes )
	{
		// The printable flavour arrives here either from the fallback above or directly from the
		// superclass's choice.
		if ( DocFlavor.SERVICE_FORMATTED.PRINTABLE.equals( docFlavour ) )
		{
			// render the PDF through ICEpdf as a Printable
			return printPdfAsPrintable( printService, printData, DocFlavor.SERVICE_FORMATTED.PRINTABLE, jobName, printRequestAttributes, docAttributes );
		}
		else
		{
			// just use the default implementation
			return super.print( printService, printData, docFlavour, jobName, printRequestAttributes, docAttributes );
		}
	}

  // Loads the PDF, adds a printable area when the request names no media, wraps the pages in a
  // PDFPrintPages with no scaling or centring, and submits a single job. It returns false on any
  // load or print failure.
  protected boolean printPdfAsPrintable( PrintService printService, Object printData, DocFlavor docFlavour, String jobName, PrintRequestAttributeSet printRequestAttributes, DocAttributeSet docAttributes )
  {
    // Created before the try so that the finally block disposes it on every path, including each
    // early return.
    Document document = new Document();
    try {
      // validate print data and load the PDF document from the supplied bytes, input stream or URL.
      if ( printData instanceof byte[])
      {
        byte[] bytes = (byte[])printData;
        try {
          document.setByteArray( bytes, 0, bytes.length, null );
        }
        catch ( PDFException pe )
        {
          logger.log( 1000, "Failed to start print job '" + jobName + "'", pe );
          return false;
        }
        catch ( PDFSecurityException pse )
        {
          logger.log( 1000, "Failed to start print job '" + jobName + "'", pse );
          return false;
        }
        catch ( IOException ioe )
        {
          logger.log( 1000, "Failed to start print job '" + jobName + "'", ioe );
          return false;
        }
      }
      else if ( printData instanceof InputStream)
      {
        try {
          document.setInputStream( (InputStream)printData, null );
        }
        catch ( PDFException pe )
        {
          logger.log( 1000, "Failed to start print job '" + jobName + "'", pe );
          return false;
        }
        catch ( PDFSecurityException pse )
        {
          logger.log( 1000, "Failed to start print job '" + jobName + "'", pse );
          return false;
        }
        catch ( IOException ioe )
        {
          logger.log( 1000, "Failed to start print job '" + jobName + "'", ioe );
          return false;
        }
      }
      else if ( printData instanceof URL)
      {
        try { 
          document.setUrl( (URL)printData );
        }
        catch ( PDFException pe )
        {
          logger.log( 1000, "Failed to start print job '" + jobName + "'", pe );
          return false;
        }
        catch ( PDFSecurityException pse )
        {
          logger.log( 1000, "Failed to start print job '" + jobName + "'", pse );
          return false;
        }
        catch ( IOException ioe )
        {
          logger.log( 1000, "Failed to start print job '" + jobName + "'", ioe );
          return false;
        }
      }
      else
      {
        // unsupported print data type
        return false;
      }
      // if the print request attributes do not contain media data then
      // we force the media size to fit the whole page
      if ( !( printRequestAttributes.get( Media.class ) instanceof MediaSizeName ) &&
           !printRequestAttributes.containsKey( MediaPrintableArea.class ) )
      {
        // add media printable area
        PDimension pageDimension = document.getPageDimension( 0, 0 );
        // The first page's size in points is converted to millimetres at 72 points and 25.4 mm per
        // inch, so a 612 by 792 page gives 215.9 by 279.4 mm.
        MediaPrintableArea mediaPrintableArea = new MediaPrintableArea( 0, 0, (float)pageDimension.getWidth() * 25.4f / 72, (float)pageDimension.getHeight() * 25.4f / 72, MediaPrintableArea.MM );
        printRequestAttributes.add( mediaPrintableArea );
      }
      // now create a print document  
      Doc doc = createDoc( new PDFPrintPages( document.getPageTree(), PrintPDFHelper.Fit.NONE, PrintPDFHelper.Fit.NONE ), docFlavour, docAttributes );
      
      // and print
      try
      {
        // Only the print API's PrintException is caught. Other exceptions propagate after the
        // document is disposed.
        DocPrintJob job = printService.createPrintJob();
        job.print( doc, printRequestAttributes );
      }
      catch (PrintException e)
      {
        // log message about print failure
         StringBuilder message = new StringBuilder( 128 );
         message.append( "Printing failed on printer " );
         message.append( "'" + printService.getName() + "'" );
         message.append( " for job " + "'" + jobName + "'" );
         logger.log( 1000, message.toString(), e );
       return false;
      }
    } finally {
      // close the PDF document down
      document.dispose();
    }
    // True means job.print returned without a PrintException.
    return true;
 }
}
