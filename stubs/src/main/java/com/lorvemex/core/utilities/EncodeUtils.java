/* Stand-in for the absent framework: encoding helpers for HTML. */
package com.lorvemex.core.utilities;

public final class EncodeUtils
{
	private EncodeUtils()
	{
	}

	/** An HTML img tag whose source is the image itself, as a base64 data URI. */
	public static String imgSrcDataHTML(String mimeType, byte[] image)
	{
		return "<img src=\"data:" + mimeType + ";base64," + java.util.Base64.getEncoder().encodeToString(image) + "\"/>";
	}

	/** The text with the HTML special characters written as entities. */
	public static String escapeHTML(String text)
	{
		if (text == null)
		{
			return null;
		}
		StringBuilder out = new StringBuilder(text.length());
		for (char c : text.toCharArray())
		{
			switch (c)
			{
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '&': out.append("&amp;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&#39;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}
}
