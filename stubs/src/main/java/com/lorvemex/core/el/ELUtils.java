/* Stand-in for the absent framework: helpers for EL expression text. */
package com.lorvemex.core.el;

public final class ELUtils
{
	private ELUtils()
	{
	}

	/** Whether the text holds a #{...} or ${...} expression. */
	public static boolean isExpression(String text)
	{
		return text != null && (text.contains("#{") || text.contains("${")) && text.indexOf('}') > 1;
	}

	/** The text as it stands when it is an expression, else the text as a variable expression #{text}. */
	public static String createVariableOrELExpression(String text)
	{
		return text == null || isExpression(text) ? text : "#{" + text.trim() + "}";
	}
}
