/*
 * Thin subclass of PrintPDFHelper that only forwards its constructor arguments, plus a
 * command-line main that reads a PDF file into memory and prints one copy of it.
 */
package com.lorvemex.commonUI.print.processes;

import com.lorvemex.commonUI.print.PrintPDFHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Helper class to print PDF document to a printer.
 * @deprecated Use com.lorvemex.commonUI.print.PrintPDFHelper
 */
@Deprecated
public class PrintIcePdf extends PrintPDFHelper
{

  /**
   * Arguments go straight to the PrintPDFHelper constructor; PrintPdfAction passes its timeout in
   * seconds and its no-wait flag here.
   */
  public PrintIcePdf(String printerName, int timeout, boolean noWait) throws PrintException
  {
    super(printerName, timeout, noWait);
  }

  /**
   * Main method; invoked from the command-line.
   * <p>
   * Usage: PrintIcePdf fileName [printerName]
   * 
   * @param args Command-line args.
   * @throws PrintException
   * @throws FileNotFoundException 
   * @throws IOException
   */
  public static void main(String args[]) throws IOException, PrintException
  {
    // Built-in printer name, used when no second argument is given.
    String printerName = "Brother MFC-7440N Printer";
    // Exactly one or two arguments are accepted; anything else prints usage and returns without
    // printing.
    if ((args.length < 1) || (args.length > 2))
    {
      System.out.println("Usage PrintIcePdf fileName {printerName}");
      return;
    }
    if (args.length == 2)
    {
      printerName = args[1];
    }
    File file = new File(args[0]);
    System.out.println("Printing '" + file.getAbsolutePath() + "' on '" + printerName + "'");
    
    try
    {
      FileInputStream fis = new FileInputStream(file);
      try
      {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] b = new byte[2048];
        int bytesRead;
        // Copies the file in 2048-byte chunks until read reports end of file.
        while ((bytesRead = fis.read(b)) > 0)
        {
          baos.write(b, 0, bytesRead);
        }
        // Timeout 0 and noWait false, then one copy under the job name Test Print with fitToMargin
        // and centre both true, in the argument order PrintPdfAction also uses.
        PrintIcePdf printer = new PrintIcePdf(printerName, 0, false);
        printer.print(baos.toByteArray(), "Test Print", 1, true, true);        
      }
      catch (PrintException pe)
      {
        throw pe;
      }  
      finally
      {
        // The input stream is closed whether reading or printing succeeds or throws.
        fis.close();
      }
    }
    catch (FileNotFoundException fnfe)
    {
      throw fnfe;
    }
    catch (IOException ioe)
    {
      throw ioe;
    }
  }

}
