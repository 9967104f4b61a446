/* Stand-in for a point-of-sale tone indicator (a device, not rebuilt): it keeps the claim and enabled
 * state as the device service would, and records each tone it is asked to sound. */
package com.lorvemex.coreUI.peripherals.toneIndicator;

import java.util.ArrayList;
import java.util.List;

import com.lorvemex.coreUI.peripherals.DeviceException;

public class ToneIndicator implements IToneIndicator
{
	private boolean claimed;
	private boolean enabled;
	private final List<ToneStyle> tones = new ArrayList<>();

	public boolean getClaimed()
	{
		return claimed;
	}

	public void claim(int timeout)
	{
		claimed = true;
	}

	public void setEnabled(boolean enabled) throws DeviceException
	{
		if (!claimed)
		{
			throw new DeviceException("The tone indicator is not claimed");
		}
		this.enabled = enabled;
	}

	public void soundTone(ToneStyle style) throws DeviceException
	{
		if (!claimed || !enabled)
		{
			throw new DeviceException("The tone indicator is not claimed and enabled");
		}
		tones.add(style);
	}

	public void release()
	{
		claimed = false;
		enabled = false;
	}

	/** The tones sounded so far, oldest first. */
	public List<ToneStyle> getTonesSounded()
	{
		return tones;
	}
}
