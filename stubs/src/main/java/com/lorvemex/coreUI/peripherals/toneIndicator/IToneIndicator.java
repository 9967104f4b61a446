/* Stand-in for the absent framework: a point-of-sale tone indicator device. */
package com.lorvemex.coreUI.peripherals.toneIndicator;

import com.lorvemex.coreUI.peripherals.DeviceException;

public interface IToneIndicator
{
	enum ToneStyle
	{
		DEFAULT, ERROR, WARNING, CONFIRM
	}

	boolean getClaimed();

	/** Claims the device for this application, waiting at most timeout milliseconds. */
	void claim(int timeout) throws DeviceException;

	void setEnabled(boolean enabled) throws DeviceException;

	void soundTone(ToneStyle style) throws DeviceException;

	void release() throws DeviceException;
}
