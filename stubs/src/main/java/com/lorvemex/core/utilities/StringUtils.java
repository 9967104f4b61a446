/* Stand-in for the absent framework: string helpers. */
package com.lorvemex.core.utilities;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StringUtils
{
	private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([^}]+)\\}");

	private StringUtils()
	{
	}

	/** True for null, an empty or blank string, and an empty array, collection or map. */
	public static boolean isEmpty(Object value)
	{
		if (value == null)
		{
			return true;
		}
		if (value instanceof CharSequence)
		{
			return value.toString().trim().isEmpty();
		}
		if (value instanceof Collection)
		{
			return ((Collection<?>) value).isEmpty();
		}
		if (value instanceof Map)
		{
			return ((Map<?, ?>) value).isEmpty();
		}
		if (value instanceof Object[])
		{
			return ((Object[]) value).length == 0;
		}
		return false;
	}

	public static boolean notEmpty(Object value)
	{
		return !isEmpty(value);
	}

	public static String emptyString()
	{
		return "";
	}

	public static String toString(Object value)
	{
		if (value == null)
		{
			return null;
		}
		return value instanceof Object[] ? Arrays.toString((Object[]) value) : value.toString();
	}

	/** Null-safe equality of two strings. */
	public static boolean compareStrings(String a, String b)
	{
		return a == null ? b == null : a.equals(b);
	}

	public static String trimSlashes(String path)
	{
		if (path == null)
		{
			return null;
		}
		int start = 0;
		int end = path.length();
		while (start < end && (path.charAt(start) == '/' || path.charAt(start) == '\\'))
		{
			start++;
		}
		while (end > start && (path.charAt(end - 1) == '/' || path.charAt(end - 1) == '\\'))
		{
			end--;
		}
		return path.substring(start, end);
	}

	/** Splits at each separator, trimming the parts; null gives an empty array. */
	public static String[] splitString(String value, char separator)
	{
		if (value == null)
		{
			return new String[0];
		}
		String[] parts = value.split(Pattern.quote(String.valueOf(separator)), -1);
		for (int i = 0; i < parts.length; i++)
		{
			parts[i] = parts[i].trim();
		}
		return parts;
	}

	public static String[] splitCommaDelimitedString(String value)
	{
		return splitString(value, ',');
	}

	public static List<String> convertToList(String[] values)
	{
		return values == null ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(values));
	}

	public static String getUUID()
	{
		return UUID.randomUUID().toString();
	}

	/** A unique id with its fastest-changing part first. */
	public static String getReverseVMID()
	{
		return new StringBuilder(new java.rmi.dgc.VMID().toString()).reverse().toString();
	}

	/** Replaces every occurrence of find with replacement. */
	public static String replace(String value, String find, String replacement)
	{
		return value == null || find == null || find.isEmpty() ? value : value.replace(find, replacement == null ? "" : replacement);
	}

	public static String findAndReplace(String value, String find, String replacement)
	{
		return replace(value, find, replacement);
	}

	public static String findAndReplaceLeftMost(String value, String find, String replacement)
	{
		int at = value == null || find == null ? -1 : value.indexOf(find);
		return at < 0 ? value : value.substring(0, at) + replacement + value.substring(at + find.length());
	}

	public static String findAndReplaceRightMost(String value, String find, String replacement)
	{
		int at = value == null || find == null ? -1 : value.lastIndexOf(find);
		return at < 0 ? value : value.substring(0, at) + replacement + value.substring(at + find.length());
	}

	public static int lastIndexOf(String value, String find)
	{
		return value == null || find == null ? -1 : value.lastIndexOf(find);
	}

	public static String substring(String value, int start, int end)
	{
		return value == null ? null : value.substring(Math.max(0, start), Math.min(value.length(), end));
	}

	/** The message of an exception followed by those of its causes. */
	public static String expandExceptionMsg(Throwable t)
	{
		StringBuilder text = new StringBuilder();
		for (Throwable cause = t; cause != null; cause = cause.getCause() == cause ? null : cause.getCause())
		{
			if (text.length() > 0)
			{
				text.append(": ");
			}
			text.append(cause.getMessage() != null ? cause.getMessage() : cause.getClass().getName());
		}
		return text.toString();
	}

	public static String getStackTrace(Throwable t)
	{
		StringWriter out = new StringWriter();
		t.printStackTrace(new PrintWriter(out));
		return out.toString();
	}

	/** The SHA-1 digest of the text, as lower-case hex. */
	public static String createSHA1Digest(String value)
	{
		try
		{
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(value.getBytes(StandardCharsets.UTF_8)))
			{
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The primary account number in a card track: track 1 "%B&lt;PAN&gt;^NAME^...", track 2 ";&lt;PAN&gt;=...";
	 * any other text is returned as it is.
	 */
	public static String getPAN(String track)
	{
		if (track == null)
		{
			return null;
		}
		Matcher m = Pattern.compile("^%?[Bb](\\d{1,19})\\^").matcher(track);
		if (m.find())
		{
			return m.group(1);
		}
		m = Pattern.compile("^;?(\\d{1,19})=").matcher(track);
		return m.find() ? m.group(1) : track;
	}

	public static String resolvePlaceholders(String value) throws UnresolvedPropertyException
	{
		return resolvePlaceholders(value, true);
	}

	/** Replaces each ${name} by the system property or setting of that name. */
	public static String resolvePlaceholders(String value, boolean failIfUnresolved) throws UnresolvedPropertyException
	{
		if (value == null)
		{
			return null;
		}
		Matcher m = PLACEHOLDER.matcher(value);
		StringBuffer out = new StringBuffer();
		while (m.find())
		{
			String name = m.group(1);
			String resolved = System.getProperty(name, PropertyRegistry.getCoreConfigs().getProperty(name));
			if (resolved == null)
			{
				if (failIfUnresolved)
				{
					throw new UnresolvedPropertyException("No value for the placeholder ${" + name + "} in " + value);
				}
				resolved = m.group();
			}
			m.appendReplacement(out, Matcher.quoteReplacement(resolved));
		}
		m.appendTail(out);
		return out.toString();
	}
}
