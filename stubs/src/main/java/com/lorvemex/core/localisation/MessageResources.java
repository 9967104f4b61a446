/* Stand-in for the absent framework: message texts from resource bundles, formatted with MessageFormat
 * and with the EL in them evaluated; its public static methods are EL functions in those messages. */
package com.lorvemex.core.localisation;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;

import com.lorvemex.core.el.ELUtils;
import com.lorvemex.core.el.IApplicationProcessELEvaluator;
import com.lorvemex.core.el.StaticMethodsFunctionMapper;
import com.lorvemex.core.utilities.ParameterNames;

public class MessageResources extends StaticMethodsFunctionMapper
{
	/** The message with its #{...} expressions evaluated by the evaluator. */
	public static String getMessage(String message, IApplicationProcessELEvaluator evaluator)
	{
		if (message == null || !ELUtils.isExpression(message))
		{
			return message;
		}
		evaluator.addFunctionMapper(new MessageResources());
		return (String) evaluator.evaluate(message, String.class.getName());
	}

	/** The text in the default locale; a missing key gives a text that names the bundle and the key. */
	@ParameterNames({"baseName", "key"})
	public static String getLocalizedMessage(String baseName, String key)
	{
		return getLocalizedMessage(baseName, null, key);
	}

	/** The text, formatted with the arguments when there are any; a null locale means the default locale.
	 * A missing bundle or key gives a text that names the bundle and the key. */
	public static String getLocalizedMessage(String baseName, Locale locale, String key, Object... args)
	{
		try
		{
			return format(ResourceBundleManager.getBundle(baseName, locale).getStringResource(key), locale, args);
		}
		catch (MissingResourceException e)
		{
			return "???" + baseName + "/" + key + "???";
		}
	}

	/** The text with its expressions evaluated; throws MissingResourceException when it is missing. */
	public static String getLocalizedMessageWithException(String baseName, Locale locale, String key,
		IApplicationProcessELEvaluator evaluator) throws MissingResourceException
	{
		return getMessage(ResourceBundleManager.getBundle(baseName, locale).getStringResource(key), evaluator);
	}

	private static String format(String text, Locale locale, Object... args)
	{
		if (args == null || args.length == 0)
		{
			return text;
		}
		return new MessageFormat(text, locale != null ? locale : Locale.getDefault()).format(args);
	}
}
