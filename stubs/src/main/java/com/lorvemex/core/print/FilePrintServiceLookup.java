/* Stand-in for the machine's printers (javax.print finds none here): named print services that write each
 * job to files in a folder. The setting Common.FilePrinters lists the printers' names, comma separated (a
 * name ending ":raster" takes only Printable and Pageable data); the first is the default. Each printer
 * writes into its own folder under the setting Common.PrintFolder. */
package com.lorvemex.core.print;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.PrintServiceAttribute;

import com.lorvemex.core.utilities.PropertyRegistry;

public class FilePrintServiceLookup extends PrintServiceLookup
{
	private static List<FilePrintService> services()
	{
		String folder = PropertyRegistry.getCoreConfigs().getProperty("Common.PrintFolder",
			new File(System.getProperty("java.io.tmpdir"), "lorvemex-printers").getPath());
		List<FilePrintService> services = new ArrayList<>();
		// The lookup lists only the file printers named in this setting, rebuilt on each call, and
		// none of the machine's real printers, unlike the lookup that the JDK uses by default.
		for (String entry : PropertyRegistry.getCoreConfigs().getProperty("Common.FilePrinters", "FilePrinter").split(","))
		{
			String name = entry.trim();
			boolean raster = name.endsWith(":raster");
			name = raster ? name.substring(0, name.length() - ":raster".length()) : name;
			if (!name.isEmpty())
			{
				services.add(new FilePrintService(name, new File(folder, name), raster));
			}
		}
		return services;
	}

	@Override
	public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes)
	{
		List<PrintService> found = new ArrayList<>();
		for (FilePrintService service : services())
		{
			if ((flavor == null || service.isDocFlavorSupported(flavor)) && matches(service, attributes))
			{
				found.add(service);
			}
		}
		return found.toArray(new PrintService[0]);
	}

	private static boolean matches(FilePrintService service, AttributeSet attributes)
	{
		if (attributes != null)
		{
			for (Attribute attribute : attributes.toArray())
			{
				Object own = attribute instanceof PrintServiceAttribute ? service.getAttributes().get(attribute.getCategory()) : null;
				if (!attribute.equals(own))
				{
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public PrintService[] getPrintServices()
	{
		return getPrintServices(null, null);
	}

	@Override
	public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes)
	{
		List<MultiDocPrintService> found = new ArrayList<>();
		for (PrintService service : getPrintServices(null, attributes))
		{
			boolean all = true;
			for (DocFlavor flavor : flavors == null ? new DocFlavor[0] : flavors)
			{
				all &= service.isDocFlavorSupported(flavor);
			}
			if (all)
			{
				found.add((MultiDocPrintService) service);
			}
		}
		return found.toArray(new MultiDocPrintService[0]);
	}

	@Override
	public PrintService getDefaultPrintService()
	{
		List<FilePrintService> services = services();
		return services.isEmpty() ? null : services.get(0);
	}
}
