/* Stand-in for a machine printer's job: writes the job's data to a file in the printer's folder, named after
 * the job, or each page of a Printable, Pageable or image to a PNG file (144 dpi). */
package com.lorvemex.core.print;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.renderable.RenderableImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.print.AttributeException;
import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.MultiDoc;
import javax.print.MultiDocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.HashAttributeSet;
import javax.print.attribute.HashPrintJobAttributeSet;
import javax.print.attribute.PrintJobAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.DocumentName;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.event.PrintJobAttributeListener;
import javax.print.event.PrintJobEvent;
import javax.print.event.PrintJobListener;

public class FilePrintJob implements DocPrintJob, MultiDocPrintJob
{
	private static final double SCALE = 2;

	private final FilePrintService service;
	private final List<PrintJobListener> listeners = new ArrayList<>();

	FilePrintJob(FilePrintService service)
	{
		this.service = service;
	}

	public PrintService getPrintService()
	{
		return service;
	}

	/**
	 * Each call returns a new, empty set, so this job keeps none of the attributes it was printed
	 * with, unlike a job of a real javax.print service, whose set holds the job's attributes.
	 */
	public PrintJobAttributeSet getAttributes()
	{
		return new HashPrintJobAttributeSet();
	}

	public void addPrintJobListener(PrintJobListener listener)
	{
		listeners.add(listener);
	}

	public void removePrintJobListener(PrintJobListener listener)
	{
		listeners.remove(listener);
	}

	/**
	 * The body is empty, so the listener is not kept and no attribute change is ever reported,
	 * whereas a real job notifies the attribute listeners registered with it.
	 */
	public void addPrintJobAttributeListener(PrintJobAttributeListener listener, PrintJobAttributeSet attributes)
	{
	}

	public void removePrintJobAttributeListener(PrintJobAttributeListener listener)
	{
	}

	public void print(MultiDoc multiDoc, PrintRequestAttributeSet attributes) throws PrintException
	{
		try
		{
			for (MultiDoc next = multiDoc; next != null; next = next.next())
			{
				print(next.getDoc(), attributes);
			}
		}
		catch (IOException e)
		{
			throw new PrintException(e);
		}
	}

	public void print(Doc doc, PrintRequestAttributeSet attributes) throws PrintException
	{
		DocFlavor flavor = doc.getDocFlavor();
		if (!service.isDocFlavorSupported(flavor))
		{
			throw new PrintException("The printer " + service.getName() + " does not take " + flavor);
		}
		AttributeSet all = new HashAttributeSet();
		if (attributes != null)
		{
			all.addAll(attributes);
		}
		if (doc.getAttributes() != null)
		{
			all.addAll(doc.getAttributes());
		}
		AttributeSet unsupported = service.getUnsupportedAttributes(flavor, all);
		if (unsupported != null)
		{
			throw new UnsupportedAttributesException(unsupported);
		}
		// Of the attributes that pass the support check, only the job or document name, media,
		// printable area and orientation take effect. Copies, NumberUp and PrintQuality are
		// accepted but ignored, so each document gives a single output, where a real printer would
		// print the copies asked for.
		Attribute name = all.get(JobName.class) != null ? all.get(JobName.class) : all.get(DocumentName.class);
		String base = (name == null ? "job" : name.toString()).replaceAll("[^A-Za-z0-9._-]+", "_");
		try
		{
			Files.createDirectories(service.getFolder().toPath());
			Object data = doc.getPrintData();
			if (data instanceof Printable || data instanceof Pageable)
			{
				printPages(data, all, base);
			}
			else if (data instanceof RenderableImage)
			{
				ImageIO.write(((RenderableImage) data).createDefaultRendering(), "png", file(base, "png"));
			}
			else
			{
				Files.write(file(base, extension(flavor)).toPath(), bytes(data));
			}
		}
		catch (IOException | PrinterException e)
		{
			throw new PrintException(e);
		}
		for (PrintJobListener listener : listeners)
		{
			listener.printDataTransferCompleted(new PrintJobEvent(this, PrintJobEvent.DATA_TRANSFER_COMPLETE));
			listener.printJobCompleted(new PrintJobEvent(this, PrintJobEvent.JOB_COMPLETE));
			listener.printJobNoMoreEvents(new PrintJobEvent(this, PrintJobEvent.NO_MORE_EVENTS));
		}
	}

	private static byte[] bytes(Object data) throws IOException
	{
		if (data instanceof byte[])
		{
			return (byte[]) data;
		}
		if (data instanceof InputStream)
		{
			return ((InputStream) data).readAllBytes();
		}
		if (data instanceof URL)
		{
			try (InputStream in = ((URL) data).openStream())
			{
				return in.readAllBytes();
			}
		}
		if (data instanceof Reader)
		{
			StringBuilder text = new StringBuilder();
			char[] buffer = new char[4096];
			for (int n; (n = ((Reader) data).read(buffer)) > 0;)
			{
				text.append(buffer, 0, n);
			}
			data = text.toString();
		}
		return (data instanceof char[] ? new String((char[]) data) : data.toString()).getBytes(StandardCharsets.UTF_8);
	}

	private static String extension(DocFlavor flavor)
	{
		String type = flavor.getMediaSubtype();
		return type.equals("plain") ? "txt" : type.equals("octet-stream") ? "bin" : type;
	}

	/** A new file in the printer's folder for the job. */
	private File file(String base, String extension)
	{
		File file = new File(service.getFolder(), base + "." + extension);
		for (int n = 2; file.exists(); n++)
		{
			file = new File(service.getFolder(), base + "-" + n + "." + extension);
		}
		return file;
	}

	private void printPages(Object data, AttributeSet attributes, String base) throws IOException, PrinterException
	{
		MediaSize size = FilePrintService.mediaSize(attributes);
		Paper paper = new Paper();
		double width = size.getX(MediaSize.MM) * 72 / 25.4;
		double height = size.getY(MediaSize.MM) * 72 / 25.4;
		paper.setSize(width, height);
		paper.setImageableArea(0, 0, width, height);
		MediaPrintableArea area = (MediaPrintableArea) attributes.get(MediaPrintableArea.class);
		if (area != null)
		{
			paper.setImageableArea(area.getX(MediaPrintableArea.MM) * 72 / 25.4, area.getY(MediaPrintableArea.MM) * 72 / 25.4,
				area.getWidth(MediaPrintableArea.MM) * 72 / 25.4, area.getHeight(MediaPrintableArea.MM) * 72 / 25.4);
		}
		PageFormat format = new PageFormat();
		format.setPaper(paper);
		if (OrientationRequested.LANDSCAPE.equals(attributes.get(OrientationRequested.class)))
		{
			format.setOrientation(PageFormat.LANDSCAPE);
		}
		Pageable pageable = data instanceof Pageable ? (Pageable) data : null;
		for (int page = 0; pageable == null || page < pageable.getNumberOfPages(); page++)
		{
			PageFormat pageFormat = pageable != null ? pageable.getPageFormat(page) : format;
			Printable printable = pageable != null ? pageable.getPrintable(page) : (Printable) data;
			BufferedImage image = new BufferedImage((int) Math.ceil(pageFormat.getWidth() * SCALE), (int) Math.ceil(pageFormat.getHeight() * SCALE),
				BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, image.getWidth(), image.getHeight());
			g.setColor(Color.BLACK);
			g.scale(SCALE, SCALE);
			int result = printable.print(g, pageFormat, page);
			g.dispose();
			if (result == Printable.NO_SUCH_PAGE)
			{
				break;
			}
			ImageIO.write(image, "png", file(base + "-page" + (page + 1), "png"));
		}
	}

	/** A job refused for attributes that the printer does not support. */
	static class UnsupportedAttributesException extends PrintException implements AttributeException
	{
		private static final long serialVersionUID = 1L;
		private final AttributeSet attributes;

		UnsupportedAttributesException(AttributeSet attributes)
		{
			super("Unsupported print attributes " + java.util.Arrays.toString(attributes.toArray()));
			this.attributes = attributes;
		}

		@SuppressWarnings("unchecked")
		public Class<?>[] getUnsupportedAttributes()
		{
			List<Class<?>> categories = new ArrayList<>();
			for (Attribute attribute : attributes.toArray())
			{
				categories.add(attribute.getCategory());
			}
			return categories.toArray(new Class<?>[0]);
		}

		public Attribute[] getUnsupportedValues()
		{
			return attributes.toArray();
		}
	}
}
