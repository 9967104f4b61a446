/* Stand-in for the absent framework: the known release artifact sources. */
package com.lorvemex.core.releaseArtifactDownloader;

public enum ReleaseArtifactDownloaderType
{
	SHAREPOINT;

	/** The type of that name (any case); an unknown name throws IllegalStateException. */
	public static ReleaseArtifactDownloaderType getType(String name)
	{
		for (ReleaseArtifactDownloaderType type : values())
		{
			if (type.name().equalsIgnoreCase(name))
			{
				return type;
			}
		}
		throw new IllegalStateException("Unknown downloader type: " + name);
	}
}
