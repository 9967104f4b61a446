/* Stand-in for the absent framework: a transform (XSLT stylesheet) read from a URL. */
package com.lorvemex.core.data.transform;

import java.net.URL;

public class TransformFromURL
{
	private final URL url;

	public TransformFromURL(URL url)
	{
		this.url = url;
	}

	public URL getURL()
	{
		return url;
	}
}
