/* Stand-in for the absent framework: base64 coding. */
package com.lorvemex.core.utilities;

public final class Base64
{
	private Base64()
	{
	}

	public static byte[] decode(String text)
	{
		return java.util.Base64.getMimeDecoder().decode(text);
	}

	public static String encode(byte[] bytes)
	{
		return java.util.Base64.getEncoder().encodeToString(bytes);
	}
}
