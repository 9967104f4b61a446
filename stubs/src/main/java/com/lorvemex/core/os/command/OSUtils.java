/* Stand-in for the absent framework: which operating system this is. */
package com.lorvemex.core.os.command;

public final class OSUtils
{
	public enum OperatingSystem
	{
		WINDOWS, MAC_OS_X, LINUX, UNKNOWN;

		/** The version of the running system. */
		public String getVersion()
		{
			return System.getProperty("os.version");
		}
	}

	private OSUtils()
	{
	}

	public static OperatingSystem getOperatingSystem()
	{
		String name = System.getProperty("os.name", "").toLowerCase();
		if (name.startsWith("windows"))
		{
			return OperatingSystem.WINDOWS;
		}
		if (name.startsWith("mac os x"))
		{
			return OperatingSystem.MAC_OS_X;
		}
		return name.startsWith("linux") ? OperatingSystem.LINUX : OperatingSystem.UNKNOWN;
	}
}
