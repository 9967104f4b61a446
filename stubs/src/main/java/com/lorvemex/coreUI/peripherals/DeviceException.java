/* Stand-in for the absent framework: a failure of a point-of-sale device. */
package com.lorvemex.coreUI.peripherals;

public class DeviceException extends Exception
{
	private static final long serialVersionUID = 1L;

	public DeviceException(String message)
	{
		super(message);
	}

	public DeviceException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
