/* Stand-in for the absent framework: where a resource is looked for: search roots, theme, parent theme. */
package com.lorvemex.core.resources;

public class ResourceContext implements IResourceContext
{
	private String[] searchRoots = new String[0];
	private String theme;
	private String parentTheme;

	public void setSearchRoots(String[] searchRoots)
	{
		this.searchRoots = searchRoots != null ? searchRoots : new String[0];
	}

	public String[] getSearchRoots()
	{
		return searchRoots;
	}

	public void setTheme(String theme)
	{
		this.theme = theme;
	}

	public String getTheme()
	{
		return theme;
	}

	public void setParentTheme(String parentTheme)
	{
		this.parentTheme = parentTheme;
	}

	public String getParentTheme()
	{
		return parentTheme;
	}
}
