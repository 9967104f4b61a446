/* Stand-in for the absent framework: file listing helpers. */
package com.lorvemex.core.utilities;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Comparator;
import java.util.regex.Pattern;

public class BaseFileUtils
{
	protected BaseFileUtils()
	{
	}

	/** The files of the directory, oldest first; an empty array when it cannot be listed. */
	public static File[] getSortedFileList(File directory)
	{
		return getSortedFileList(directory, null);
	}

	/** The files of the directory that the filter accepts, oldest first. */
	public static File[] getSortedFileList(File directory, FileFilter filter)
	{
		File[] files = filter == null ? directory.listFiles() : directory.listFiles(filter);
		if (files == null)
		{
			return new File[0];
		}
		Arrays.sort(files, Comparator.comparingLong(File::lastModified).thenComparing(File::getName));
		return files;
	}

	/** Accepts the files whose names match a wildcard pattern ('*' any run of characters, '?' one). */
	public static class FileListFilter implements FileFilter
	{
		private final Pattern pattern;

		public FileListFilter(String wildcard)
		{
			StringBuilder regex = new StringBuilder();
			for (char c : wildcard.toCharArray())
			{
				regex.append(c == '*' ? ".*" : c == '?' ? "." : Pattern.quote(String.valueOf(c)));
			}
			pattern = Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE);
		}

		@Override
		public boolean accept(File file)
		{
			return file.isFile() && pattern.matcher(file.getName()).matches();
		}
	}
}
