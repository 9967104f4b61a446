/* Stand-in for the absent framework: a UI process failure whose message comes from a resource bundle key. */
package com.lorvemex.coreUI.processes;

import java.text.MessageFormat;
import java.util.MissingResourceException;

import com.lorvemex.core.localisation.ResourceBundleManager;

public class LocalizedUIProcessException extends UIProcessException
{
	private static final long serialVersionUID = 1L;

	private final String baseName;
	private final String key;
	private final Object[] parameters;

	public LocalizedUIProcessException(String baseName, String key)
	{
		this(null, key, baseName, key, (Object[]) null);
	}

	public LocalizedUIProcessException(String baseName, String key, Object... parameters)
	{
		this(null, key, baseName, key, parameters);
	}

	/** The cause's message is the text's parameter. */
	public LocalizedUIProcessException(String baseName, String key, Throwable cause)
	{
		this(cause, key, baseName, key, cause.getMessage());
	}

	public LocalizedUIProcessException(Throwable cause, String baseName, String key)
	{
		this(cause, key, baseName, key, (Object[]) null);
	}

	public LocalizedUIProcessException(Throwable cause, String baseName, String key, Object... parameters)
	{
		this(cause, key, baseName, key, parameters);
	}

	public LocalizedUIProcessException(Throwable cause, String errorCode, String baseName, String key)
	{
		this(cause, errorCode, baseName, key, (Object[]) null);
	}

	public LocalizedUIProcessException(Throwable cause, String errorCode, String baseName, String key, Object... parameters)
	{
		super(cause, errorCode, format(baseName, key, parameters));
		this.baseName = baseName;
		this.key = key;
		this.parameters = parameters;
	}

	public String getBaseName()
	{
		return baseName;
	}

	public String getKey()
	{
		return key;
	}

	public Object[] getParameters()
	{
		return parameters;
	}

	private static String format(String baseName, String key, Object[] parameters)
	{
		String text;
		try
		{
			text = ResourceBundleManager.getBundle(baseName).getString(key);
		}
		catch (MissingResourceException | NullPointerException e)
		{
			text = key;
		}
		return parameters == null || parameters.length == 0 ? text : MessageFormat.format(text, parameters);
	}
}
