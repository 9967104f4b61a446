/* Stand-in for the absent framework: opens a URL in the system's browser. The browser is a device here:
 * its command comes from the setting OS.BrowserCommand (the URL is added as the last argument), else the
 * system's own opener. */
package com.lorvemex.core.os;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.lorvemex.core.os.command.OSUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;

public final class OSBrowserLauncher
{
	public static final String BROWSER_COMMAND_SETTING = "OS.BrowserCommand";
	private static final Logger logger = Logger.getLogger(OSBrowserLauncher.class);

	private OSBrowserLauncher()
	{
	}

	public static void openURL(String url)
	{
		String opener;
		switch (OSUtils.getOperatingSystem())
		{
		case WINDOWS:
			opener = "rundll32 url.dll,FileProtocolHandler";
			break;
		case MAC_OS_X:
			opener = "open";
			break;
		default:
			opener = "xdg-open";
		}
		List<String> command = new ArrayList<>(Arrays.asList(
			PropertyRegistry.getCoreConfigs().getProperty(BROWSER_COMMAND_SETTING, opener).trim().split("\\s+")));
		command.add(url);
		try
		{
			new ProcessBuilder(command).inheritIO().start();
		}
		catch (Exception e)
		{
			logger.log(1000, "Cannot open " + url + " with " + command, e);
		}
	}
}
