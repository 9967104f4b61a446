/* Stand-in for the absent framework: the command executor of the running operating system. Processes are
 * found in the JDK's process table by executable name; the reboot is a device here, so its command comes
 * from the setting OS.RebootCommand and nothing reboots where that is not set. */
package com.lorvemex.core.os.command;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.StringUtils;

public final class OSCommandExecutorFactory
{
	public static final String REBOOT_COMMAND_SETTING = "OS.RebootCommand";

	private OSCommandExecutorFactory()
	{
	}

	public static IOSCommandExecutor getInstance() throws UnknownOSException
	{
		if (OSUtils.getOperatingSystem() == OSUtils.OperatingSystem.UNKNOWN)
		{
			throw new UnknownOSException("No command executor for " + System.getProperty("os.name"));
		}
		return new ProcessTableExecutor();
	}

	private static class ProcessTableExecutor implements IOSCommandExecutor
	{
		public Object findProcessCommand(String processName)
		{
			List<ProcessHandle> found = find(processName);
			return found.isEmpty() ? null : found.get(0).pid();
		}

		public boolean killProcessCommand(String processName) throws IOException
		{
			List<ProcessHandle> found = find(processName);
			boolean ended = !found.isEmpty();
			for (ProcessHandle process : found)
			{
				process.destroy();
				try
				{
					process.onExit().get(10, TimeUnit.SECONDS);
				}
				catch (Exception e)
				{
					ended = false;
				}
			}
			return ended;
		}

		public boolean reboot() throws IOException
		{
			String command = PropertyRegistry.getCoreConfigs().getProperty(REBOOT_COMMAND_SETTING);
			if (StringUtils.isEmpty(command))
			{
				throw new IOException("No reboot command is set (" + REBOOT_COMMAND_SETTING + ")");
			}
			try
			{
				return new ProcessBuilder(command.trim().split("\\s+")).inheritIO().start().waitFor() == 0;
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
				throw new IOException("Interrupted while rebooting", e);
			}
		}

		/** The running processes whose executable is named processName (a ".exe" ending ignored). */
		private static List<ProcessHandle> find(String processName)
		{
			String wanted = strip(processName);
			List<ProcessHandle> found = new ArrayList<>();
			ProcessHandle.allProcesses().forEach(process -> {
				Optional<String> command = process.info().command();
				if (command.isPresent() && strip(new File(command.get()).getName()).equalsIgnoreCase(wanted))
				{
					found.add(process);
				}
			});
			return found;
		}

		private static String strip(String name)
		{
			return name.toLowerCase().endsWith(".exe") ? name.substring(0, name.length() - 4) : name;
		}
	}
}
