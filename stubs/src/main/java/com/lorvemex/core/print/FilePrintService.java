/* Stand-in for a machine printer: a print service that writes each job's data to a file in its folder, or
 * each page of a Printable, Pageable or image to a PNG file, on the job's media (A4 unless a media size
 * is asked for). A printable area that does not fit on the media is not supported. */
package com.lorvemex.core.print;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.MultiDocPrintJob;
import javax.print.MultiDocPrintService;
import javax.print.ServiceUIFactory;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.HashAttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.CopiesSupported;
import javax.print.attribute.standard.DocumentName;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.NumberUp;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PrintQuality;
import javax.print.attribute.standard.PrinterName;
import javax.print.attribute.standard.PrinterURI;
import javax.print.attribute.standard.RequestingUserName;
import javax.print.event.PrintServiceAttributeListener;

public class FilePrintService implements MultiDocPrintService
{
	private static final DocFlavor[] SERVICE_FORMATTED = {DocFlavor.SERVICE_FORMATTED.PRINTABLE, DocFlavor.SERVICE_FORMATTED.PAGEABLE,
		DocFlavor.SERVICE_FORMATTED.RENDERABLE_IMAGE};
	private static final DocFlavor[] DOCUMENTS = {DocFlavor.BYTE_ARRAY.PDF, DocFlavor.INPUT_STREAM.PDF, DocFlavor.URL.PDF,
		DocFlavor.BYTE_ARRAY.PNG, DocFlavor.INPUT_STREAM.PNG, DocFlavor.URL.PNG, DocFlavor.BYTE_ARRAY.AUTOSENSE,
		DocFlavor.INPUT_STREAM.AUTOSENSE, DocFlavor.URL.AUTOSENSE, DocFlavor.BYTE_ARRAY.TEXT_PLAIN_UTF_8,
		DocFlavor.INPUT_STREAM.TEXT_PLAIN_UTF_8, DocFlavor.STRING.TEXT_PLAIN, DocFlavor.CHAR_ARRAY.TEXT_PLAIN, DocFlavor.READER.TEXT_PLAIN};
	private static final List<Class<?>> CATEGORIES = Arrays.asList(JobName.class, DocumentName.class, Copies.class, NumberUp.class,
		OrientationRequested.class, PrintQuality.class, Media.class, MediaPrintableArea.class, RequestingUserName.class);

	private final String name;
	private final File folder;
	private final boolean raster;

	public FilePrintService(String name, File folder, boolean raster)
	{
		this.name = name;
		this.folder = folder;
		this.raster = raster;
	}

	public File getFolder()
	{
		return folder;
	}

	public String getName()
	{
		return name;
	}

	public DocPrintJob createPrintJob()
	{
		return new FilePrintJob(this);
	}

	public MultiDocPrintJob createMultiDocPrintJob()
	{
		return new FilePrintJob(this);
	}

	/**
	 * The body is empty, so the listener is not kept and no service attribute event is ever sent,
	 * unlike a real print service, which reports changes in its state to these listeners.
	 */
	public void addPrintServiceAttributeListener(PrintServiceAttributeListener listener)
	{
	}

	public void removePrintServiceAttributeListener(PrintServiceAttributeListener listener)
	{
	}

	/**
	 * Only the printer's name and URI are reported. A real print service also gives state
	 * attributes such as PrinterIsAcceptingJobs, for which getAttribute here returns null.
	 */
	public PrintServiceAttributeSet getAttributes()
	{
		PrintServiceAttributeSet attributes = new HashPrintServiceAttributeSet();
		attributes.add(new PrinterName(name, null));
		// without the "/" that toURI adds once the folder exists, so that the printer keeps one URI
		String uri = folder.toURI().toString();
		attributes.add(new PrinterURI(java.net.URI.create(uri.endsWith("/") ? uri.substring(0, uri.length() - 1) : uri)));
		return attributes;
	}

	@SuppressWarnings("unchecked")
	public <T extends PrintServiceAttribute> T getAttribute(Class<T> category)
	{
		return (T) getAttributes().get(category);
	}

	public DocFlavor[] getSupportedDocFlavors()
	{
		List<DocFlavor> flavors = new ArrayList<>(Arrays.asList(SERVICE_FORMATTED));
		if (!raster)
		{
			flavors.addAll(Arrays.asList(DOCUMENTS));
		}
		return flavors.toArray(new DocFlavor[0]);
	}

	public boolean isDocFlavorSupported(DocFlavor flavor)
	{
		return Arrays.asList(getSupportedDocFlavors()).contains(flavor);
	}

	public Class<?>[] getSupportedAttributeCategories()
	{
		return CATEGORIES.toArray(new Class<?>[0]);
	}

	public boolean isAttributeCategorySupported(Class<? extends Attribute> category)
	{
		return CATEGORIES.contains(category);
	}

	public Object getDefaultAttributeValue(Class<? extends Attribute> category)
	{
		if (category == Copies.class)
		{
			return new Copies(1);
		}
		if (category == Media.class)
		{
			return MediaSizeName.ISO_A4;
		}
		if (category == OrientationRequested.class)
		{
			return OrientationRequested.PORTRAIT;
		}
		return null;
	}

	public Object getSupportedAttributeValues(Class<? extends Attribute> category, DocFlavor flavor, AttributeSet attributes)
	{
		if (category == Copies.class)
		{
			return new CopiesSupported(1, 999);
		}
		if (category == Media.class)
		{
			return new MediaSizeName[] {MediaSizeName.ISO_A4, MediaSizeName.ISO_A5, MediaSizeName.NA_LETTER};
		}
		return isAttributeCategorySupported(category) ? getDefaultAttributeValue(category) : null;
	}

	public boolean isAttributeValueSupported(Attribute attribute, DocFlavor flavor, AttributeSet attributes)
	{
		if (!isAttributeCategorySupported(attribute.getCategory()) || (flavor != null && !isDocFlavorSupported(flavor)))
		{
			return false;
		}
		if (attribute instanceof Media)
		{
			return attribute instanceof MediaSizeName && MediaSize.getMediaSizeForName((MediaSizeName) attribute) != null;
		}
		if (attribute instanceof MediaPrintableArea)
		{
			MediaPrintableArea area = (MediaPrintableArea) attribute;
			MediaSize size = mediaSize(attributes);
			return area.getX(MediaPrintableArea.MM) + area.getWidth(MediaPrintableArea.MM) <= size.getX(MediaSize.MM) + 0.5f
				&& area.getY(MediaPrintableArea.MM) + area.getHeight(MediaPrintableArea.MM) <= size.getY(MediaSize.MM) + 0.5f;
		}
		return true;
	}

	public AttributeSet getUnsupportedAttributes(DocFlavor flavor, AttributeSet attributes)
	{
		if (attributes == null)
		{
			return null;
		}
		AttributeSet unsupported = new HashAttributeSet();
		for (Attribute attribute : attributes.toArray())
		{
			if (!isAttributeValueSupported(attribute, flavor, attributes))
			{
				unsupported.add(attribute);
			}
		}
		return unsupported.isEmpty() ? null : unsupported;
	}

	/** The size of the media that the attributes ask for, else A4. */
	static MediaSize mediaSize(AttributeSet attributes)
	{
		Attribute media = attributes == null ? null : attributes.get(Media.class);
		MediaSize size = media instanceof MediaSizeName ? MediaSize.getMediaSizeForName((MediaSizeName) media) : null;
		return size != null ? size : MediaSize.ISO.A4;
	}

	public ServiceUIFactory getServiceUIFactory()
	{
		return null;
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof FilePrintService && ((FilePrintService) o).folder.equals(folder);
	}

	@Override
	public int hashCode()
	{
		return folder.hashCode();
	}

	@Override
	public String toString()
	{
		return "File printer " + name;
	}
}
