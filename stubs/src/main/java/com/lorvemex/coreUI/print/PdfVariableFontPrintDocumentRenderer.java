/* Stand-in for the absent framework: renders a document as PDF in a proportional font (Helvetica). */
package com.lorvemex.coreUI.print;

import java.io.OutputStream;

import com.lowagie.text.Font;

public class PdfVariableFontPrintDocumentRenderer extends PdfPrintDocumentRenderer
{
	public PdfVariableFontPrintDocumentRenderer(OutputStream out)
	{
		super(out, Font.HELVETICA);
	}
}
