/* Stand-in for the absent framework: one downloadable release (a version folder or file), ordered by version. */
package com.lorvemex.core.release;

public class ReleaseEntry implements Comparable<ReleaseEntry>, java.io.Serializable
{
	private static final long serialVersionUID = 1L;
	private final String fileName;
	private final String size;

	public ReleaseEntry(String fileName)
	{
		this(fileName, null);
	}

	public ReleaseEntry(String fileName, String size)
	{
		this.fileName = fileName;
		this.size = size;
	}

	public String getFileName()
	{
		return fileName;
	}

	public String getSize()
	{
		return size;
	}

	/** Compares the names part by part, numbers by value ("1.10" after "1.9"). */
	@Override
	public int compareTo(ReleaseEntry other)
	{
		String[] a = String.valueOf(fileName).split("(?<=\\d)(?=\\D)|(?<=\\D)(?=\\d)");
		String[] b = String.valueOf(other.fileName).split("(?<=\\d)(?=\\D)|(?<=\\D)(?=\\d)");
		for (int i = 0; i < Math.min(a.length, b.length); i++)
		{
			int c = a[i].matches("\\d+") && b[i].matches("\\d+")
				? new java.math.BigInteger(a[i]).compareTo(new java.math.BigInteger(b[i])) : a[i].compareTo(b[i]);
			if (c != 0)
			{
				return c;
			}
		}
		return Integer.compare(a.length, b.length);
	}

	@Override
	public String toString()
	{
		return fileName;
	}
}
