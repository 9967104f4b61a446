/* Stand-in for the absent framework: base64 coding. */
package com.lorvemex.core.utilities;

public final class Base64
{
	private Base64()
	{
	}

	public static byte[] decode(String text) throws java.io.IOException
	{
		try
		{
			return java.util.Base64.getMimeDecoder().decode(text);
		}
		catch (IllegalArgumentException e)
		{
			throw new java.io.IOException("Not base64: " + e.getMessage(), e);
		}
	}

	public static String encode(byte[] bytes)
	{
		return java.util.Base64.getEncoder().encodeToString(bytes);
	}

	public static String encodeBytes(byte[] bytes)
	{
		return encode(bytes);
	}
}
