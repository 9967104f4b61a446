/* Stand-in for the absent framework: process and machine commands of the operating system. */
package com.lorvemex.core.os.command;

import java.io.IOException;

public interface IOSCommandExecutor
{
	/** A running process of that name, or null when none runs. */
	Object findProcessCommand(String processName) throws IOException;

	/** Ends every running process of that name; false when none was found or one would not end. */
	boolean killProcessCommand(String processName) throws IOException;

	/** Restarts the machine by the command of the setting OS.RebootCommand. */
	boolean reboot() throws IOException;
}
