/* Stand-in for the absent framework: makes process resolver contexts. */
package com.lorvemex.coreUI.processes;

public class UIProcessResolverContextFactory
{
	private static final UIProcessResolverContextFactory INSTANCE = new UIProcessResolverContextFactory();

	public static UIProcessResolverContextFactory getInstance()
	{
		return INSTANCE;
	}

	public IUIProcessResolverContext getContext(String processSet, String parentProcessSet, String theme, String parentTheme)
	{
		return new IUIProcessResolverContext()
		{
			public String getProcessSet()
			{
				return processSet;
			}

			public String getParentProcessSet()
			{
				return parentProcessSet;
			}

			public String getTheme()
			{
				return theme;
			}

			public String getParentTheme()
			{
				return parentTheme;
			}
		};
	}
}
