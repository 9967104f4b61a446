/* Stand-in for the absent framework: Base64 coding of bytes. */
package com.lorvemex.core.utilities;

public final class Base64
{
	private Base64()
	{
	}

	public static String encodeBytes(byte[] bytes)
	{
		return java.util.Base64.getEncoder().encodeToString(bytes);
	}
}
