/* Stand-in for the absent framework: runs work on a view's event thread. */
package com.lorvemex.core.events;

public interface IEventExecutor
{
	void execute(Runnable task);
}
