/* Stand-in for the absent framework: where a view looks for the definition of a process: its process
 * sets and themes. */
package com.lorvemex.coreUI.processes;

public interface IUIProcessResolverContext
{
	String getProcessSet();

	String getParentProcessSet();

	String getTheme();

	String getParentTheme();
}
