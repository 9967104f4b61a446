/* Stand-in for the absent framework: renders a document as PDF with iText, one A4 page a document page. */
package com.lorvemex.coreUI.print;

import java.io.OutputStream;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;

public abstract class PdfPrintDocumentRenderer
{
	private final OutputStream out;
	private final Font font;

	protected PdfPrintDocumentRenderer(OutputStream out, int fontFamily)
	{
		this.out = out;
		this.font = new Font(fontFamily, 10);
	}

	public void outputDocument(IPrintDocument document)
	{
		Document pdf = new Document(PageSize.A4, 36, 36, 36, 36);
		try
		{
			PdfWriter.getInstance(pdf, out);
			if (document.getTitle() != null)
			{
				pdf.addTitle(document.getTitle());
			}
			pdf.open();
			for (int p = 0; p < document.getPages().size(); p++)
			{
				if (p > 0)
				{
					pdf.newPage();
				}
				for (String line : document.getPages().get(p))
				{
					pdf.add(new Paragraph(line.isEmpty() ? " " : line, font));
				}
			}
			pdf.close();
		}
		catch (DocumentException e)
		{
			throw new IllegalStateException("Cannot render the document as PDF", e);
		}
	}
}
