/* Stand-in for the absent framework: a point-of-sale device. */
package com.lorvemex.coreUI.peripherals.printer;

public interface IPrinter
{
	boolean getOpen();

	void open() throws com.lorvemex.coreUI.peripherals.DeviceException;

	boolean getClaimed();

	void claim(int timeoutMs) throws com.lorvemex.coreUI.peripherals.DeviceException;

	void print(com.lorvemex.coreUI.print.IPrintDocument document, int timeoutMs) throws com.lorvemex.coreUI.peripherals.DeviceException;

	void release() throws com.lorvemex.coreUI.peripherals.DeviceException;

	void close() throws com.lorvemex.coreUI.peripherals.DeviceException;

	boolean getOnline() throws com.lorvemex.coreUI.peripherals.DeviceException;

	void sendPrintComplete(int timeoutMs) throws com.lorvemex.coreUI.peripherals.DeviceException;
}
