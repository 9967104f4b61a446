/* Stand-in for the absent framework: the operating systems a release is built for. */
package com.lorvemex.core.releaseArtifactDownloader;

public enum ReleaseArtifactOSType
{
	WINDOWS, IOS, ANDROID;

	/** The type of that name (any case); an unknown name throws IllegalStateException. */
	public static ReleaseArtifactOSType getType(String name)
	{
		for (ReleaseArtifactOSType type : values())
		{
			if (type.name().equalsIgnoreCase(name))
			{
				return type;
			}
		}
		throw new IllegalStateException("Unknown OS type: " + name);
	}
}
