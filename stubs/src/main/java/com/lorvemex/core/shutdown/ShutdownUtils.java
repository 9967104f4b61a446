/* Stand-in for the absent framework: a check file that is present while the application runs and removed
 * when it stops in order; found at start-up, it tells of a previous stop that was not expected. */
package com.lorvemex.core.shutdown;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import com.lorvemex.core.utilities.Logger;

public final class ShutdownUtils
{
	private static final Logger logger = Logger.getLogger(ShutdownUtils.class);

	private ShutdownUtils()
	{
	}

	/** True when the check file of the previous run is gone, so that run stopped in order. */
	public static boolean wasPreviousShutdownExpected(File checkFile)
	{
		return !checkFile.exists();
	}

	/** Writes the check file and has it removed when the application stops in order. */
	public static boolean writeShutdownCheckFile(File checkFile)
	{
		File parent = checkFile.getAbsoluteFile().getParentFile();
		if (parent != null)
		{
			parent.mkdirs();
		}
		try (FileOutputStream out = new FileOutputStream(checkFile))
		{
			out.write(("Started " + new Date() + "\n").getBytes(StandardCharsets.UTF_8));
		}
		catch (IOException e)
		{
			logger.log(1000, "Cannot write the shutdown check file " + checkFile.getAbsolutePath(), e);
			return false;
		}
		checkFile.deleteOnExit();
		return true;
	}
}
