/* Stand-in for the absent framework: creates the processes that a view runs. */
package com.lorvemex.coreUI.processes;

public interface IUIProcessManager
{
	/** The process with the id, looked for in the context's process sets; null when none has it. */
	IUIProcess createProcess(IUIProcessResolverContext context, String processId) throws UIProcessException;

	/** The process with the id in the default process set; null when it has none. */
	IUIProcess createProcess(String processId) throws UIProcessException;
}
