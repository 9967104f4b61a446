/* Stand-in for the absent framework: image helpers. */
package com.lorvemex.core.image;

import java.io.File;
import java.net.URLConnection;

import com.lorvemex.core.utilities.FileUtils;

public class ImageHelperBase
{
	protected ImageHelperBase()
	{
	}

	/** The image's MIME type, from its file name. */
	public static String deriveImageMimeType(File file)
	{
		String type = URLConnection.guessContentTypeFromName(file.getName());
		return type != null ? type : "image/" + FileUtils.getFileExtension(file.getName()).toLowerCase();
	}
}
