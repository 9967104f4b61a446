/* Stand-in for the absent framework: file helpers (checksums, unique names, copy, merge, read and write). */
package com.lorvemex.core.utilities;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class FileUtils extends BaseFileUtils
{
	private FileUtils()
	{
	}

	/** The digest of the file's content by the named algorithm (MD5, SHA-1, SHA-256...; null for MD5), as lower-case hex. */
	public static String calculateChecksum(String algorithm, File file) throws NoSuchAlgorithmException, IOException
	{
		MessageDigest digest = MessageDigest.getInstance(algorithm == null ? "MD5" : algorithm);
		try (InputStream in = new FileInputStream(file))
		{
			byte[] buffer = new byte[8192];
			for (int n = in.read(buffer); n != -1; n = in.read(buffer))
			{
				digest.update(buffer, 0, n);
			}
		}
		return toHex(digest.digest());
	}

	private static String toHex(byte[] bytes)
	{
		StringBuilder hex = new StringBuilder();
		for (byte b : bytes)
		{
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	/** A path under the parent (which ends with a separator) that does not exist yet. */
	public static String getUniqueDirectoryName(String parentDirectory)
	{
		String name;
		do
		{
			name = parentDirectory + UUID.randomUUID().toString().replace("-", "");
		}
		while (new File(name).exists());
		return name;
	}

	/** A new unique file name with the given type as its extension (none when the type is empty). */
	public static String getUniqueFilename(String fileType)
	{
		String name = UUID.randomUUID().toString().replace("-", "");
		if (StringUtils.isEmpty(fileType))
		{
			return name;
		}
		return fileType.startsWith(".") ? name + fileType : name + "." + fileType;
	}

	public static void copy(File source, File target) throws IOException
	{
		if (!source.isFile())
		{
			throw new FileNotFoundException("No such file: " + source.getAbsolutePath());
		}
		File parent = target.getAbsoluteFile().getParentFile();
		if (parent != null)
		{
			parent.mkdirs();
		}
		Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	public static void copy(String source, String target) throws IOException
	{
		copy(new File(source), new File(target));
	}

	public static byte[] getBytes(File file) throws IOException
	{
		if (!file.isFile())
		{
			throw new FileNotFoundException("No such file: " + file.getAbsolutePath());
		}
		return Files.readAllBytes(file.toPath());
	}

	/** The text after the name's last '.', or "" when it has none. */
	public static String getFileExtension(String fileName)
	{
		int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
		return dot < 0 ? "" : fileName.substring(dot + 1);
	}

	/** Writes the content of each file, in the order given, one after another into the target; folders are skipped. */
	public static void mergeFiles(File target, File[] sources) throws IOException
	{
		if (sources == null)
		{
			throw new FileNotFoundException("Nothing to merge into " + target.getAbsolutePath());
		}
		try (OutputStream out = new FileOutputStream(target))
		{
			for (File source : sources)
			{
				if (source.isFile() && !source.equals(target))
				{
					Files.copy(source.toPath(), out);
				}
			}
		}
	}

	/** The file's text in the encoding; a leading byte-order mark dropped when asked, and trimmed when asked. */
	public static String readFileToString(File file, boolean removeUTF8Marker, String encoding, boolean trim) throws IOException
	{
		String text = new String(getBytes(file), Charset.forName(encoding));
		if (removeUTF8Marker && text.startsWith("\uFEFF"))
		{
			text = text.substring(1);
		}
		return trim ? text.trim() : text;
	}

	public static void writeStringToFile(File file, String text, boolean append, String encoding) throws IOException
	{
		try (OutputStream out = new FileOutputStream(file, append))
		{
			out.write(text.getBytes(Charset.forName(encoding)));
		}
	}

	/** Closes quietly; null is allowed. */
	public static void safeClose(Closeable closeable)
	{
		if (closeable != null)
		{
			try
			{
				closeable.close();
			}
			catch (IOException e)
			{
				// nothing more to do with a stream that will not close
			}
		}
	}

	/** A relative path taken from the application's home folder; an absolute path as it is. */
	public static String convertRelativeToAbsolutePath(String path)
	{
		File file = new File(path);
		return file.isAbsolute() ? path : new File(PropertyRegistry.getApplicationHome(), path).getAbsolutePath();
	}
}
