/*
 * Joins several PDF documents into one, either in memory or from files on disk. When a list of
 * byte arrays is supplied it takes precedence: concatByteArrays copies every page with PdfCopy,
 * and the merged bytes become the PdfDocument output. Otherwise both the input file list and the
 * output file name are required. In that case doMerge redraws each source page onto a new page of
 * a fresh document written to the output file, and no output data is set. Merge failures on either
 * path become a LocalizedUIProcessException wrapping the original exception.
 */
package com.lorvemex.commonUI.print.processes;

import com.lorvemex.commonUI.resources.ErrorMessages;
import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.utilities.FileUtils;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.LocalizedUIProcessException;
import com.lorvemex.coreUI.processes.UIProcessException;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfCopy;
import com.lowagie.text.pdf.PdfImportedPage;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

@Inputs
    (
        {
            @Input(name = MergePDFAction.BYTE_ARRAY_LIST_DATA_NAME, type = List.class),
            @Input(name = MergePDFAction.FILE_NAME_LIST_DATA_NAME, type = List.class),
            @Input(name = MergePDFAction.OUTPUT_FILE_NAME_DATA_NAME, type = String.class)
        }
    )
@Outputs
    (
        @Output(name = "lorvemex.coreUI.PdfDocument", type = Object.class)
    )
@Outcomes("Success")
public class MergePDFAction
implements
    IUIAction {

	/**
	 * Serial version id
	 */
private static final long serialVersionUID = 1L;

	/**
	 * The List of byte array objects to be processed.
	 */
	public static final String BYTE_ARRAY_LIST_DATA_NAME = "lorvemex.commonUI.ByteArrayList";
	/**
	 * The List of byte array objects to be processed.
	 */
	public static final IApplicationProcessDataType BYTE_ARRAY_LIST_DATA = new ApplicationProcessDataType(BYTE_ARRAY_LIST_DATA_NAME,
			List.class.getName());
	/**
	 * The List of file name objects to be processed.
	 */
	public static final String FILE_NAME_LIST_DATA_NAME = "lorvemex.commonUI.FileNameList";
	/**
	 * The List of file name objects to be processed.
	 */
	public static final IApplicationProcessDataType FILE_NAME_LIST_DATA = new ApplicationProcessDataType(FILE_NAME_LIST_DATA_NAME,
			List.class.getName());

	/**
	 * The output file name objects to be processed.
	 */
	public static final String OUTPUT_FILE_NAME_DATA_NAME = "lorvemex.commonUI.OutputFileName";
	/**
	 * The output file name objects to be processed.
	 */
	public static final IApplicationProcessDataType OUTPUT_FILE_NAME_DATA = new ApplicationProcessDataType(OUTPUT_FILE_NAME_DATA_NAME,
			String.class.getName());

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
			throws ApplicationProcessException, UIProcessException {
		List<byte[]> byteArrayList = (List<byte[]>) UIActionFunctions.getOptionalDataItem(inputData, BYTE_ARRAY_LIST_DATA_NAME);

		// A non-null byte list decides the path: the file list and output name are then never
		// read, even when they are also supplied.
		if (null != byteArrayList) {
			final byte[] mergedPdf = concatByteArrays(byteArrayList);
			outputData.setData(CoreUIDataTypes.PDF_DOCUMENT_DATA, mergedPdf);
			return CoreUIOutcomes.SUCCESS_OUTCOME;
		}
		// Both inputs are required only on the file path; each name in the list is opened as a
		// file, in list order.
		final List<String> fileNameList = (List<String>) UIActionFunctions.getRequiredDataItem(inputData, FILE_NAME_LIST_DATA_NAME);
		final String outputFileName = (String) UIActionFunctions.getRequiredDataItem(inputData, OUTPUT_FILE_NAME_DATA_NAME);
		List<InputStream> fileList = new ArrayList<InputStream>();
		OutputStream outPDF = null;
		try {
			for (String fileName : fileNameList) {
				// Streams opened here are not closed by doMerge, which closes only the output
				// stream, so they are closed below.
				fileList.add(new FileInputStream(new File(fileName)));
			}
			// The output file is opened only after every input has opened, so a missing input file
			// fails before the output is created or truncated.
			outPDF = new FileOutputStream(new File(outputFileName));
			doMerge(fileList, outPDF);
		} catch (Exception e) {
			// Any exception, including FileNotFoundException for an input name, is caught here;
			// the finally block still closes whatever streams were opened.
			throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME, "Fail to merge PDF", new ApplicationProcessException(e,
					"Error while Merging PDF file '"));
		} finally {
			for (InputStream in : fileList) {
				FileUtils.safeClose(in);
			}
			// doMerge closes the output stream only when the merge succeeds.
			FileUtils.safeClose(outPDF);
		}
		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}

	// Each source page is imported as a template and drawn at the origin of a new page of this
	// Document without scaling, so output pages take the Document's own page size rather than the
	// source's.
	public void doMerge(List<InputStream> list, OutputStream outputStream) throws DocumentException, IOException {
		Document document = new Document();
		PdfWriter writer = PdfWriter.getInstance(document, outputStream);
		document.open();
		PdfContentByte cb = writer.getDirectContent();

		for (InputStream in : list) {
			// PdfReader numbers pages from 1, hence the loop from 1 to getNumberOfPages inclusive;
			// pages are appended in list order, file by file.
			PdfReader reader = new PdfReader(in);
			for (int i = 1; i <= reader.getNumberOfPages(); i++) {
				document.newPage();
				PdfImportedPage page = writer.getImportedPage(reader, i);
				cb.addTemplate(page, 0, 0);
			}
		}
		// The Document must be closed before the output stream, since closing it writes the
		// remaining PDF data to the stream.
		outputStream.flush();
		document.close();
		outputStream.close();
	}

	// Unlike doMerge, PdfCopy keeps each source page as it is, including its size, and all output
	// stays in memory; the whole result is returned as one byte array after the document is
	// closed.
	public byte[] concatByteArrays(List<byte[]> pdfList) throws LocalizedUIProcessException {
		byte[] bpdfByte = null;
		final ByteArrayOutputStream os = new ByteArrayOutputStream();
		final Document document = new Document();
		try {
			final PdfCopy copy = new PdfCopy(document, os);
			document.open();
			for (byte[] pdf : pdfList) {
				final PdfReader reader = new PdfReader(pdf);
				final int n = reader.getNumberOfPages();
				int page = 0;
				// The counter is incremented before use, so pages 1 through n are copied; a PDF
				// with zero pages adds nothing.
				while (page < n) {
					page++;
					copy.addPage(copy.getImportedPage(reader, page));
				}
			}
			document.close();
		} catch (Exception e) {
			throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME, "Fail to concat ByteArrays of PDF",
					new ApplicationProcessException(e, "Error while concatByteArrays of PDF '"));
		}
		bpdfByte = os.toByteArray();
		return bpdfByte;
	}
}
