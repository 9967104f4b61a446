/* Stand-in for the absent framework: where a resource is looked for: search roots, theme, parent theme. */
package com.lorvemex.core.resources;

public interface IResourceContext
{
	void setSearchRoots(String[] searchRoots);

	String[] getSearchRoots();

	void setTheme(String theme);

	String getTheme();

	void setParentTheme(String parentTheme);

	String getParentTheme();
}
