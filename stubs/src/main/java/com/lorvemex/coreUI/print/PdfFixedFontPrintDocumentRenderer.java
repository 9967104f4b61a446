/* Stand-in for the absent framework: renders a document as PDF in a fixed-width font (Courier). */
package com.lorvemex.coreUI.print;

import java.io.OutputStream;

import com.lowagie.text.Font;

public class PdfFixedFontPrintDocumentRenderer extends PdfPrintDocumentRenderer
{
	public PdfFixedFontPrintDocumentRenderer(OutputStream out)
	{
		super(out, Font.COURIER);
	}
}
