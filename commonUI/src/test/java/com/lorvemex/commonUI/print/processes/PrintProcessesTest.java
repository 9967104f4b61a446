/*
 * Checks the print actions against a RecordingPrinter that stands in for the primary printer.
 * Before each test PrintAction prints the receipt once, which also leaves the print document in
 * the shared data map. The render actions then turn that document into text, two HTML forms, PDF
 * and PNG. The print actions send it again or ask for print-complete, and the audit action formats
 * an entity through a document template. After every print, whether it succeeds or fails, the
 * printer must be left neither open nor claimed.
 */
package com.lorvemex.commonUI.print.processes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.commonUI.HostedTest;
import com.lorvemex.commonUI.xml.processes.Item;
import com.lorvemex.coreUI.peripherals.printer.RecordingPrinter;
import com.lorvemex.coreUI.print.DocumentFormatter;
import com.lorvemex.coreUI.print.IPrintDocument;
import com.lorvemex.coreUI.print.template.DocumentTemplate;
import com.lorvemex.coreUI.print.template.actions.FormatItemAction;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.LocalizedUIProcessException;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

class PrintProcessesTest extends HostedTest
{
	/**
	 * Expected text of the receipt template for an item Widget with quantity 3 and a 15000 ms
	 * timeout. The form feed before "Page two" splits it into two pages, which is why the PDF has
	 * two pages and the V3 HTML has a rule between blocks.
	 */
	private static final String TEXT = "Item: Widget x 3\nTimeout 15000\n\fPage two\nTotal: 6\n";

	/**
	 * A new instance for each test. It records each printed string, the open, claimed and online
	 * states, and the count of print-complete requests it gets.
	 */
	private final RecordingPrinter printer = new RecordingPrinter();

	/** Applies the two-page receipt template and prints it on the point-of-sale printer. */
	@BeforeEach
	void printTemplate() throws Exception
	{
		data.setData(CommonUIDataTypes.PRIMARY_PRINTER, printer);
		data.setData(CoreUIDataTypes.TIMEOUT_MS, 15000);
		data.put("lorvemex.coreUI.PrintDocumentUrl", "print/receipt.txt");
		data.setData(CoreUIDataTypes.ENTITY_DATA, new Item("Widget", 3));
		assertEquals("Success", run(new PrintAction()));
		assertEquals(TEXT, printer.getPrinted().get(0));
		// The printer must be released once the print is done; the failure cases below check the
		// same rule.
		assertFalse(printer.getOpen() || printer.getClaimed());
	}

	@Test
	void rendersTheDocumentFourWays() throws Exception
	{
		assertEquals("Success", run(new RenderDocumentAsText()));
		// The text render gives back exactly the printed text, form feed included.
		assertEquals(TEXT, data.get(RenderDocumentAsText.TEXT_DOCUMENT_DATA_NAME));

		assertEquals("Success", run(new RenderDocumentAsHtml()));
		assertTrue(((String) data.get("lorvemex.coreUI.HtmlDocument")).contains("<div>Item: Widget x 3</div>"));
		// In the V3 form each page sits in its own PRE block with an HR between them, so the form
		// feed becomes PRE close, HR, PRE open.
		assertTrue(((String) data.get("lorvemex.coreUI.HtmlV3Document")).contains("</PRE>\n<HR>\n<PRE>\nPage two"));

		assertEquals("Success", run(new RenderDocumentAsPdf()));
		PdfReader pdf = new PdfReader((byte[]) data.get("lorvemex.coreUI.PdfDocument"));
		assertEquals(2, pdf.getNumberOfPages());
		assertTrue(new PdfTextExtractor(pdf).getTextFromPage(2).contains("Total: 6"));
		// The bytes are read as ISO-8859-1 so each byte maps to one char and the font name can be
		// searched as plain text. Without the fixed-width flag no Courier appears.
		assertFalse(new String((byte[]) data.get("lorvemex.coreUI.PdfDocument"), "ISO-8859-1").contains("Courier"));
		data.put(RenderDocumentAsPdf.USE_FIXED_WIDTH_FLAG_NAME, true);
		assertEquals("Success", run(new RenderDocumentAsPdf()));
		assertTrue(new String((byte[]) data.get("lorvemex.coreUI.PdfDocument"), "ISO-8859-1").contains("Courier"));
		// The earlier PDF is removed first, so the page count below is read from bytes written by
		// RenderDocumentAsPdfFixed and not from the previous run.
		data.remove("lorvemex.coreUI.PdfDocument");
		assertEquals("Success", run(new RenderDocumentAsPdfFixed()));
		assertEquals(2, new PdfReader((byte[]) data.get("lorvemex.coreUI.PdfDocument")).getNumberOfPages());

		assertEquals("Success", run(new RenderDocumentAsPng()));
		BufferedImage png = ImageIO.read(new ByteArrayInputStream((byte[]) data.get("lorvemex.coreUI.PngDocument")));
		// The image must be wider than 100 pixels and taller than 5 * 12 = 60 pixels.
		assertTrue(png.getWidth() > 100 && png.getHeight() > 5 * 12);
		data.put(RenderDocumentAsPng.BASE64_ENCODE_DATA_NAME, true);
		assertEquals("Success", run(new RenderDocumentAsPng()));
		// With the Base64 flag the same data name holds a String instead of bytes, and it decodes
		// to a PNG that ImageIO can read.
		assertTrue(ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode((String) data.get("lorvemex.coreUI.PngDocument")))) != null);
	}

	@Test
	void rendersNothingWithoutADocument() throws Exception
	{
		data.remove("lorvemex.coreUI.PrintDocument");
		LocalizedUIProcessException e = assertThrows(LocalizedUIProcessException.class, () -> run(new RenderDocumentAsPdf()));
		// Without a print document the PDF render throws instead of returning an outcome, and the
		// key of the error is MISSING_DATA.
		assertEquals("MISSING_DATA", e.getKey());
	}

	@Test
	void printsADocumentAndRequestsPrintComplete() throws Exception
	{
		assertEquals("Success", run(new PrintDocumentAction()));
		// The print from the setup plus this one make two recorded prints.
		assertEquals(2, printer.getPrinted().size());
		assertEquals("Success", run(new RequestPrintComplete()));
		assertEquals(1, printer.getPrintCompleteRequests());
		printer.setOnline(false);
		// Once the printer is offline, RequestPrintComplete, PrintDocumentAction and PrintAction
		// each throw FAILED_TO_PRINT, and the printer is still checked to be unopened and
		// unclaimed.
		assertEquals("FAILED_TO_PRINT", assertThrows(LocalizedUIProcessException.class, () -> run(new RequestPrintComplete())).getKey());
		assertEquals("FAILED_TO_PRINT", assertThrows(LocalizedUIProcessException.class, () -> run(new PrintDocumentAction())).getKey());
		assertFalse(printer.getOpen() || printer.getClaimed());
		assertEquals("FAILED_TO_PRINT", assertThrows(LocalizedUIProcessException.class, () -> run(new PrintAction())).getKey());
		assertFalse(printer.getOpen() || printer.getClaimed());
	}

	@Test
	void auditPrintsAFormattedEntityOnlyWithAnAuditPrinter() throws Exception
	{
		data.remove("lorvemex.coreUI.PrintDocument");
		DocumentFormatter formatter = new DocumentFormatter();
		// The template reaches the entity and the data map through item, so the timeout set in the
		// setup shows as 15000 in the text.
		formatter.addTemplate("audit", new DocumentTemplate("Audit", "audit", "Audit ${item.entity.name} for ${item.data['lorvemex.coreUI.TimeoutMS']}"));
		data.setData(CoreUIDataTypes.DOCUMENT_FORMATTER_DATA, formatter);
		data.setData(FormatItemAction.DOCUMENT_TABLE_ID_DATA, "audit");
		data.setData(FormatItemAction.WRAP_DATA, true);
		assertEquals("Success", run(new AuditPrintAction()));
		// With no audit printer set, the action still succeeds. The primary printer holds only the
		// print from the setup, so nothing is printed in its place.
		assertEquals(1, printer.getPrinted().size());
		RecordingPrinter auditPrinter = new RecordingPrinter();
		data.setData(CommonUIDataTypes.AUDIT_PRINTER, auditPrinter);
		assertEquals("Success", run(new AuditPrintAction()));
		// Once an audit printer is set, the formatted text goes to it and ends with a newline.
		assertEquals("Audit Widget for 15000\n", auditPrinter.getPrinted().get(0));
	}
}
