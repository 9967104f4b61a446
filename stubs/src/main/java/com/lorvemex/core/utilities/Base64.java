<<<<<<< HEAD
/* Stand-in for the absent framework: Base64 coding of bytes. */
=======
/* Stand-in for the absent framework: base64 coding. */
>>>>>>> main
package com.lorvemex.core.utilities;

public final class Base64
{
	private Base64()
	{
	}

<<<<<<< HEAD
	public static String encodeBytes(byte[] bytes)
=======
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
>>>>>>> main
	{
		return java.util.Base64.getEncoder().encodeToString(bytes);
	}
}
