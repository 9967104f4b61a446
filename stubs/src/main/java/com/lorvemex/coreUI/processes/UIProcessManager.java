/* Stand-in for the absent engine (not rebuilt): process definitions are not read; a process set is
 * the settings ProcessSet.<set>.<processId>=<UIProcess class>, and Process.<processId>=<class> is the
 * default set that every set falls back to (then the parent set). */
package com.lorvemex.coreUI.processes;

import com.lorvemex.core.utilities.ClassFactory;
import com.lorvemex.core.utilities.PropertyRegistry;

public class UIProcessManager implements IUIProcessManager
{
	public IUIProcess createProcess(IUIProcessResolverContext context, String processId) throws UIProcessException
	{
		String className = null;
		for (String set : new String[] { context == null ? null : context.getProcessSet(), context == null ? null : context.getParentProcessSet() })
		{
			if (className == null && set != null)
			{
				className = PropertyRegistry.getCoreConfigs().getProperty("ProcessSet." + set + "." + processId);
			}
		}
		if (className == null)
		{
			className = PropertyRegistry.getCoreConfigs().getProperty("Process." + processId);
		}
		if (className == null)
		{
			return null;
		}
		try
		{
			return (IUIProcess) ClassFactory.createInstance(className);
		}
		catch (Exception e)
		{
			throw new UIProcessException(e, "ProcessNotCreated", "Cannot create process " + processId + " (" + className + ")");
		}
	}

	public IUIProcess createProcess(String processId) throws UIProcessException
	{
		return createProcess(null, processId);
	}
}
