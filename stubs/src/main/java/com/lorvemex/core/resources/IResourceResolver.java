/* Stand-in for the absent framework: finds resources (pages, stylesheets, images) by name. */
package com.lorvemex.core.resources;

import java.io.IOException;
import java.io.InputStream;

public interface IResourceResolver
{
	/** The search roots of a type of resource. */
	String[] getDefaultSearchRoots(String resourceType);

	/** The path of the resource relative to the application, or null when it is not found. */
	String resolveResouceURL(IResourceContext context, String name, String locale);

	/** The absolute URL of the resource, or null when it is not found. */
	String resolveAbsoluteResouceURL(IResourceContext context, String name, String locale);

	/** The resource's content, or null when it is not found. */
	InputStream resolveResource(IResourceContext context, String name, String locale) throws IOException;
}
