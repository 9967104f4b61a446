/* Stand-in for the absent framework: finds resources on the class path. Under each search root, in turn,
 * the theme's folder, then the parent theme's, then the root itself: root/theme/name, root/parent/name,
 * root/name. A type's default search root is the folder named after the type. */
package com.lorvemex.core.resources;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class DefaultResourceResolver implements IResourceResolver
{
	private static final DefaultResourceResolver RESOLVER = new DefaultResourceResolver();

	public static IResourceResolver getResourceResolver()
	{
		return RESOLVER;
	}

	public String[] getDefaultSearchRoots(String resourceType)
	{
		return new String[] {resourceType};
	}

	public String resolveResouceURL(IResourceContext context, String name, String locale)
	{
		for (String root : context.getSearchRoots())
		{
			for (String folder : new String[] {context.getTheme(), context.getParentTheme(), ""})
			{
				if (folder != null)
				{
					String path = join(join(root, folder), name);
					if (Thread.currentThread().getContextClassLoader().getResource(path) != null)
					{
						return path;
					}
				}
			}
		}
		return null;
	}

	public String resolveAbsoluteResouceURL(IResourceContext context, String name, String locale)
	{
		String path = resolveResouceURL(context, name, locale);
		URL url = path == null ? null : Thread.currentThread().getContextClassLoader().getResource(path);
		return url == null ? null : url.toExternalForm();
	}

	public InputStream resolveResource(IResourceContext context, String name, String locale) throws IOException
	{
		String url = resolveAbsoluteResouceURL(context, name, locale);
		return url == null ? null : new URL(url).openStream();
	}

	private static String join(String path, String part)
	{
		if (path == null || path.isEmpty())
		{
			return part;
		}
		return part.isEmpty() ? path : path.replaceAll("/+$", "") + "/" + part.replaceAll("^/+", "");
	}
}
