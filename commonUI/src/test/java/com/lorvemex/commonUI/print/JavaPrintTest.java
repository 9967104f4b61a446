/*
 * Tests the print actions on two file-backed printers, Office and Label, configured through system
 * properties in a temporary folder, where each job lands as a file named after its job name.
 * Office takes PDF and text as they are; Label, marked raster, refuses text and receives PDF pages
 * as PNG images. The helpers select a printer by name, build PDFs with one line per page, and list
 * the files the process holds open, which relies on Linux /proc. Properties are set before and
 * cleared after each test.
 */
package com.lorvemex.commonUI.print;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lorvemex.commonUI.HostedTest;
import com.lorvemex.commonUI.print.processes.CheckMimeTypeAction;
import com.lorvemex.commonUI.print.processes.LookupPrintersAction;
import com.lorvemex.commonUI.print.processes.MergePDFAction;
import com.lorvemex.commonUI.print.processes.PrintPdfAction;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.localisation.Locale;
import com.lorvemex.coreUI.print.PdfVariableFontPrintDocumentRenderer;
import com.lorvemex.coreUI.print.PrintDocument;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lowagie.text.Document;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

class JavaPrintTest extends HostedTest
{
	@TempDir
	Path folder;

	@BeforeEach
	void filePrinters()
	{
		// The properties are set before any action runs; Office is expected as the default
		// printer.
		System.setProperty("Common.PrintFolder", folder.toString());
		System.setProperty("Common.FilePrinters", "Office,Label:raster");
		data.setData(CoreUIDataTypes.LOCALE_DATA, new Locale(java.util.Locale.UK));
	}

	@AfterEach
	void noPrinters()
	{
		System.clearProperty("Common.PrintFolder");
		System.clearProperty("Common.FilePrinters");
	}

	/**
	 * Leaves the chosen service in PRINT_SERVICE_DATA for later print actions, along with the
	 * printer name.
	 */
	private PrintService service(String name) throws Exception
	{
		data.put(PrintDataTypes.PRINTER_NAME_DATA_NAME, name);
		assertEquals("Success", run(new GetJavaPrintServiceAction()));
		return (PrintService) data.get(PrintDataTypes.PRINT_SERVICE_DATA_NAME);
	}

	private static byte[] pdf(String... pages)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		List<List<String>> lines = new java.util.ArrayList<>();
		for (String page : pages)
		{
			lines.add(List.of(page));
		}
		// Each argument becomes one page holding a single line.
		new PdfVariableFontPrintDocumentRenderer(out).outputDocument(new PrintDocument("Test", "test", lines));
		return out.toByteArray();
	}

	/** The files that this process holds open. */
	private static List<Path> openFiles() throws Exception
	{
		// Each /proc/self/fd entry is a link to an open file; entries that cannot be read, such as
		// one closed during the listing, are skipped.
		try (Stream<Path> descriptors = Files.list(Path.of("/proc/self/fd")))
		{
			return descriptors.flatMap(fd -> {
				try
				{
					return Stream.of(Files.readSymbolicLink(fd));
				}
				catch (Exception e)
				{
					return Stream.empty();
				}
			}).toList();
		}
	}

	@Test
	void findsPrintersAndServices() throws Exception
	{
		assertEquals("Success", run(new LookupPrintersAction()));
		assertTrue(((List<?>) data.get(LookupPrintersAction.PRINTER_NAMES_DATA_NAME)).containsAll(List.of("Office", "Label")));
		assertEquals("Office", data.get(LookupPrintersAction.DEFAULT_PRINTER_NAME_DATA_NAME));
		assertEquals("Label", service("Label").getName());
		// The multi-doc lookup still finds Label by the printer name that service left in the
		// data.
		assertEquals("Success", run(new GetJavaMultiDocPrintServiceAction()));
		assertEquals("Label", ((MultiDocPrintService) data.get(PrintDataTypes.PRINT_SERVICE_MULTI_DOC_DATA_NAME)).getName());
		data.put(PrintDataTypes.PRINTER_NAME_DATA_NAME, "Nowhere");
		assertEquals("NotFound", run(new GetJavaPrintServiceAction()));
		// The name is removed so the lookup goes by URI instead.
		data.remove(PrintDataTypes.PRINTER_NAME_DATA_NAME);
		// Path.toUri adds a trailing slash only for an existing directory; this URI is made before
		// the folder exists, and the lookup must still match after it does.
		data.put(PrintDataTypes.PRINTER_URI_DATA_NAME, folder.resolve("Office").toUri());
		assertEquals("Success", run(new GetJavaPrintServiceAction()));
		assertEquals("Office", ((PrintService) data.get(PrintDataTypes.PRINT_SERVICE_DATA_NAME)).getName());
		// the same URI once a first job has made the printer's folder
		Files.createDirectories(folder.resolve("Office"));
		assertEquals("Success", run(new GetJavaPrintServiceAction()));
	}

	@Test
	void printsTextWithJobAttributesAndRefusesWhatThePrinterCannotDo() throws Exception
	{
		service("Office");
		data.put(PrintDataTypes.PRINT_DATA_DATA_NAME, "Hello printer");
		data.put(PrintDataTypes.MIME_TYPE_DATA_NAME, "text/plain; charset=utf-16");
		data.put(PrintDataTypes.PRINTER_JOB_NAME_DATA_NAME, "Greeting");
		data.put(PrintDataTypes.NUMBER_OF_COPIES_DATA_NAME, 2);
		data.put(PrintDataTypes.ORIENTATION_DATA_NAME, "landscape");
		data.put(PrintDataTypes.PRINT_QUALITY_DATA_NAME, "high");
		// A 190 by 277 mm area at 10 mm offsets is accepted; a 300 mm width below is refused as
		// Unsupported.
		data.put(PrintDataTypes.MEDIA_SIZE_UNIT_DATA_NAME, "mm");
		data.put(PrintDataTypes.MEDIA_SIZE_X_DATA_NAME, 10);
		data.put(PrintDataTypes.MEDIA_SIZE_Y_DATA_NAME, 10);
		data.put(PrintDataTypes.MEDIA_SIZE_WIDTH_DATA_NAME, 190);
		data.put(PrintDataTypes.MEDIA_SIZE_HEIGHT_DATA_NAME, 277);
		assertEquals("Success", run(new PrintToPrinterAction()));
		// The job name gives the file name, with a .txt extension for text.
		assertEquals("Hello printer", Files.readString(folder.resolve("Office/Greeting.txt")));
		data.put(PrintDataTypes.MEDIA_SIZE_WIDTH_DATA_NAME, 300);
		assertEquals("Unsupported", run(new PrintToPrinterAction()));
		data.put(PrintDataTypes.MEDIA_SIZE_WIDTH_DATA_NAME, 190);
		service("Label");
		// Label cannot take text, so the same job is Unsupported there.
		assertEquals("Unsupported", run(new PrintToPrinterAction()));
	}

	@Test
	void printsPdfAsItIsOrAsPagesOnAPrinterWithoutPdf() throws Exception
	{
		byte[] pdf = pdf("First page", "Second page");
		service("Office");
		data.put(PrintDataTypes.PRINT_DATA_DATA_NAME, pdf);
		data.put(PrintDataTypes.PRINTER_JOB_NAME_DATA_NAME, "Pdf");
		assertEquals("Success", run(new PrintPDFToPrinterAction()));
		assertArrayEquals(pdf, Files.readAllBytes(folder.resolve("Office/Pdf.pdf")));
		data.remove(PrintDataTypes.MIME_TYPE_DATA_NAME);
		service("Label");
		// Label rasterises each page to a PNG named job-pageN; the width is checked at two pixels
		// per point within 2 pixels, 595 points giving 1190.
		assertEquals("Success", run(new PrintPDFToPrinterAction()));
		assertEquals(595 * 2, ImageIO.read(folder.resolve("Label/Pdf-page2.png").toFile()).getWidth(), 2);
		data.put(PrintDataTypes.MEDIA_SIZE_NAME_DATA_NAME, "iso_a5");
		data.put(PrintDataTypes.PRINTER_JOB_NAME_DATA_NAME, "A5");
		// Naming iso_a5 renders on A5 paper, 420 points wide, so the PNG is about 840 pixels wide.
		assertEquals("Success", run(new PrintPDFToPrinterAction()));
		assertEquals(420 * 2, ImageIO.read(folder.resolve("Label/A5-page1.png").toFile()).getWidth(), 2);
		data.remove(PrintDataTypes.MEDIA_SIZE_NAME_DATA_NAME);

		data.put("lorvemex.coreUI.PdfDocument", pdf);
		data.put(PrintDataTypes.PRINTER_JOB_NAME_DATA_NAME, "Helper");
		// PrintPdfAction takes its PDF from the lorvemex.coreUI.PdfDocument entry and prints to
		// the service still selected, Label.
		assertEquals("Success", run(new PrintPdfAction()));
		assertTrue(Files.exists(folder.resolve("Label/Helper-page2.png")));

		// a landscape page, 200 by 100 mm, centred unscaled on portrait paper: turned, it fits the width only
		ByteArrayOutputStream wide = new ByteArrayOutputStream();
		// 567 by 283 points is 200 by 100 mm; the page is filled black so the first black pixel
		// marks its left edge.
		Document document = new Document(new Rectangle(567, 283));
		PdfWriter writer = PdfWriter.getInstance(document, wide);
		document.open();
		writer.getDirectContent().rectangle(0, 0, 567, 283);
		writer.getDirectContent().fill();
		document.close();
		data.put("lorvemex.coreUI.PdfDocument", wide.toByteArray());
		data.put(PrintPdfAction.FIT_TO_MARGIN_DATA_NAME, false);
		data.put(PrintDataTypes.PRINTER_JOB_NAME_DATA_NAME, "Wide");
		assertEquals("Success", run(new PrintPdfAction()));
		BufferedImage page = ImageIO.read(folder.resolve("Label/Wide-page1.png").toFile());
		// Row 10 is scanned for the first pixel whose RGB, with alpha masked off, is black; the
		// expected x is (567 - 283) / 2 = 142 points, 284 pixels, within 2.
		assertEquals((567 - 283) / 2 * 2, IntStream.range(0, page.getWidth()).filter(x -> (page.getRGB(x, 10) & 0xFFFFFF) == 0).findFirst().getAsInt(), 2);
	}

	@Test
	void mergesPdfsAndChecksMimeTypes() throws Exception
	{
		data.put(MergePDFAction.BYTE_ARRAY_LIST_DATA_NAME, List.of(pdf("One"), pdf("Two", "Three")));
		assertEquals("Success", run(new MergePDFAction()));
		// One page plus two gives three; the merged bytes go to the lorvemex.coreUI.PdfDocument
		// entry.
		assertEquals(3, new PdfReader((byte[]) data.get("lorvemex.coreUI.PdfDocument")).getNumberOfPages());
		data.put(MergePDFAction.BYTE_ARRAY_LIST_DATA_NAME, List.of("not a PDF".getBytes()));
		assertEquals("Failed to join the PDF documents.", assertThrows(ApplicationProcessException.class, () -> run(new MergePDFAction())).getMessage());
		// The byte list is removed so the file list is the input, merged into the named output
		// file.
		data.remove(MergePDFAction.BYTE_ARRAY_LIST_DATA_NAME);
		Files.write(folder.resolve("a.pdf"), pdf("One"));
		Files.write(folder.resolve("b.pdf"), pdf("Two"));
		data.put(MergePDFAction.FILE_NAME_LIST_DATA_NAME, List.of(folder.resolve("a.pdf").toString(), folder.resolve("b.pdf").toString()));
		data.put(MergePDFAction.OUTPUT_FILE_NAME_DATA_NAME, folder.resolve("ab.pdf").toString());
		assertEquals("Success", run(new MergePDFAction()));
		assertEquals(2, new PdfReader(folder.resolve("ab.pdf").toString()).getNumberOfPages());
		Files.write(folder.resolve("c.pdf"), "not a PDF".getBytes());
		data.put(MergePDFAction.FILE_NAME_LIST_DATA_NAME, List.of(folder.resolve("a.pdf").toString(), folder.resolve("c.pdf").toString()));
		assertThrows(ApplicationProcessException.class, () -> run(new MergePDFAction()));
		// The real path is compared because /proc links give resolved paths; no file in the folder
		// may stay open after the failed merge.
		Path real = folder.toRealPath();
		assertEquals(List.of(), openFiles().stream().filter(f -> f.startsWith(real)).toList());

		data.put(PrintDataTypes.MIME_TYPE_DATA_NAME, "application/PDF");
		// The match ignores case, as application/PDF gives PDF; a type it does not know gives
		// Unknown.
		assertEquals("PDF", run(new CheckMimeTypeAction()));
		data.put(PrintDataTypes.MIME_TYPE_DATA_NAME, "image/png");
		assertEquals("PNG", run(new CheckMimeTypeAction()));
		data.put(PrintDataTypes.MIME_TYPE_DATA_NAME, "text/plain");
		assertEquals("Unknown", run(new CheckMimeTypeAction()));
	}
}
