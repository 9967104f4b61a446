/* Stand-in for the absent framework: a version number such as 1.0. */
package com.lorvemex.core;

public final class Version implements IVersion
{
	private static final long serialVersionUID = 1L;

	private final String version;

	private Version(String version)
	{
		this.version = version;
	}

	public static IVersion getInstance(String version)
	{
		return new Version(version);
	}

	public String getVersion()
	{
		return version;
	}

	@Override
	public boolean equals(Object other)
	{
		return other instanceof Version && ((Version) other).version.equals(version);
	}

	@Override
	public int hashCode()
	{
		return version.hashCode();
	}

	@Override
	public String toString()
	{
		return version;
	}
}
