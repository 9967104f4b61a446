/* Stand-in for the absent framework: the key of a stored image and its URL: the setting Common.ImageUrlPrefix (default "/images/")
 * followed by the image id. */
package com.lorvemex.core.image;

import com.lorvemex.core.utilities.PropertyRegistry;

public class ImageKey implements IImageKey
{
	private static final long serialVersionUID = 1L;

	private final String imageId;

	public ImageKey(String imageId)
	{
		this.imageId = imageId;
	}

	public String getImageId()
	{
		return imageId;
	}

	private static String prefix()
	{
		return PropertyRegistry.getCoreConfigs().getProperty("Common.ImageUrlPrefix", "/images/");
	}

	/** The key of the image at the URL: the URL without the prefix (when it has it) and without any query. */
	public static IImageKey fromURL(String url)
	{
		String id = url;
		int query = id.indexOf('?');
		if (query >= 0)
		{
			id = id.substring(0, query);
		}
		int at = id.indexOf(prefix());
		id = at >= 0 ? id.substring(at + prefix().length()) : id.substring(id.lastIndexOf('/') + 1);
		return new ImageKey(id);
	}

	public static String toURL(IImageKey key)
	{
		return prefix() + key.getImageId();
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof ImageKey && imageId.equals(((ImageKey) o).imageId);
	}

	@Override
	public int hashCode()
	{
		return imageId.hashCode();
	}
}
