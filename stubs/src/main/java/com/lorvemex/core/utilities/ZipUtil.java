/* Stand-in for the absent framework: zip archive helpers. */
package com.lorvemex.core.utilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ZipUtil
{
	private ZipUtil()
	{
	}

	/** Extracts every entry of the archive under the directory, keeping the entries' folders. */
	public static void extract(File zipFile, File directory) throws IOException
	{
		File root = directory.getCanonicalFile();
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile)))
		{
			for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry())
			{
				File target = new File(root, entry.getName()).getCanonicalFile();
				if (!target.toPath().startsWith(root.toPath()))
				{
					throw new IOException("Entry outside the target directory: " + entry.getName());
				}
				if (entry.isDirectory())
				{
					target.mkdirs();
				}
				else
				{
					target.getParentFile().mkdirs();
					Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}
}
