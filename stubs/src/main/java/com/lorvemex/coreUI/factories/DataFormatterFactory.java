/* Stand-in for the absent framework: hands out data formatters. */
package com.lorvemex.coreUI.factories;

import java.util.Locale;

import com.lorvemex.coreUI.format.DataFormatter;
import com.lorvemex.coreUI.format.IDataFormatter;

public class DataFormatterFactory
{
	private static final DataFormatterFactory INSTANCE = new DataFormatterFactory();

	public static DataFormatterFactory getInstance()
	{
		return INSTANCE;
	}

	public IDataFormatter getFormatter(Locale locale, String currencyCode)
	{
		return DataFormatter.getInstance(locale, currencyCode);
	}
}
