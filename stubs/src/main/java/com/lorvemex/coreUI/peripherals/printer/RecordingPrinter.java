/* Stand-in for the absent framework: a point-of-sale printer is a device and is not rebuilt. This plain
 * printer answers open, claim, online and release, and records each document that it prints as text. */
package com.lorvemex.coreUI.peripherals.printer;

import java.util.ArrayList;
import java.util.List;

import com.lorvemex.coreUI.peripherals.DeviceException;
import com.lorvemex.coreUI.print.IPrintDocument;
import com.lorvemex.coreUI.print.TextPrintDocumentRenderer;

public class RecordingPrinter implements IPrinter
{
	private boolean open;
	private boolean claimed;
	private boolean online = true;
	private int printCompleteRequests;
	private final List<String> printed = new ArrayList<>();

	public boolean getOpen()
	{
		return open;
	}

	public void open()
	{
		open = true;
	}

	public boolean getClaimed()
	{
		return claimed;
	}

	public void claim(int timeoutMs) throws DeviceException
	{
		if (!open)
		{
			throw new DeviceException("The printer is not open");
		}
		claimed = true;
	}

	public void print(IPrintDocument document, int timeoutMs) throws DeviceException
	{
		if (!claimed || !online)
		{
			throw new DeviceException("The printer is not claimed or not online");
		}
		StringBuffer text = new StringBuffer();
		new TextPrintDocumentRenderer(text).outputDocument(document);
		printed.add(text.toString());
	}

	public void release()
	{
		claimed = false;
	}

	public void close()
	{
		claimed = false;
		open = false;
	}

	public boolean getOnline()
	{
		return online;
	}

	public void setOnline(boolean online)
	{
		this.online = online;
	}

	public void sendPrintComplete(int timeoutMs)
	{
		printCompleteRequests++;
	}

	/** The text of each document printed, in order. */
	public List<String> getPrinted()
	{
		return printed;
	}

	public int getPrintCompleteRequests()
	{
		return printCompleteRequests;
	}
}
