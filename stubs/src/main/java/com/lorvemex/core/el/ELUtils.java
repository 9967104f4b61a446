/* Stand-in for the absent framework: helpers for EL expression text. */
package com.lorvemex.core.el;

public final class ELUtils
{
	private ELUtils()
	{
	}

	/** True when the text holds an EL expression (${...} or #{...}). */
	public static boolean isExpression(String text)
	{
		return text != null && (text.contains("${") || text.contains("#{")) && text.contains("}");
	}

	/** The text as an expression: a plain name becomes ${name}. */
	public static String createVariableOrELExpression(String text)
	{
		return isExpression(text) ? text : "${" + text + "}";
	}
}
