/* Stand-in for the absent framework: the kinds of device a release is built for. */
package com.lorvemex.core.releaseArtifactDownloader;

public enum ReleaseArtifactDeviceType
{
	POS, MASTER_POS, MOBILE_POS, PDP_SERVER, BACK_OFFICE;

	/** The type of that name (any case); an unknown name throws IllegalStateException. */
	public static ReleaseArtifactDeviceType getType(String name)
	{
		for (ReleaseArtifactDeviceType type : values())
		{
			if (type.name().equalsIgnoreCase(name))
			{
				return type;
			}
		}
		throw new IllegalStateException("Unknown device type: " + name);
	}
}
