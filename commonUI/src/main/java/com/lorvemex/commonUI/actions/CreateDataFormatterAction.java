package com.lorvemex.commonUI.actions;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.factories.DataFormatterFactory;
import com.lorvemex.coreUI.format.IDataFormatter;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.Currency;
import java.util.Locale;

/**
 * Create a data formatter object.
 * <p>
 * The input list consists of:-
 * <ul>
 *   <li>Locale</li>
 *   <li>CurrencyCode</li>
 * </ul>
 * <p>
 * The output list consists of:-
 * <ul>
 *   <li>Formatter</li>
 * </ul>
 * <p>
 *
 */

@Inputs({
		@Input(name = "lorvemex.coreUI.Locale", type = Locale.class),
		@Input(name = "lorvemex.coreUI.CurrencyCode", type = String.class)
})
@Outputs({
	@Output(name = "lorvemex.coreUI.Formatter", type = IDataFormatter.class)
})
@Outcomes({"Success"})
public class CreateDataFormatterAction implements IUIAction
{
	private static final long serialVersionUID = 1L;

	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
	throws ApplicationProcessException, UIProcessException
	{
		Locale locale;
		
		// A missing or null locale falls back to the JVM default, so the output depends on how the
		// server is configured.
		if (inputData.containsNotNullData(CoreUIDataTypes.LOCALE_DATA) == true)
		{  // we have been given a locale
			locale = (Locale)inputData.getData(CoreUIDataTypes.LOCALE_DATA);
		}
		else
		{  // we will find the server's default locale
			locale = Locale.getDefault();
		}

		String currencyId;
		if (inputData.containsNotNullData(CoreUIDataTypes.CURRENCY_CODE_DATA) == true)
		{  // we have been given a currency display code
			// A given currency code is passed on as is; this action does not check it against the
			// locale.
			currencyId = (String)inputData.getData(CoreUIDataTypes.CURRENCY_CODE_DATA);
		}
		else
		{  // we will work out the currency display code from the locale (if the locale has no currency then use GBP)
			java.util.Currency currency;
			try
			{
				// Throws IllegalArgumentException for a locale with no country or an unsupported
				// country. Some countries return null instead, and both cases fall back to GBP
				// below.
				currency = java.util.Currency.getInstance(locale);
			}
			catch (IllegalArgumentException e)
			{  // the locale has no country
				currency = null;
			}
			// For example, Locale.UK gives "GBP", Locale.FRANCE gives "EUR", and Locale.ENGLISH,
			// which has no country, gives "GBP".
			currencyId = ((currency != null) ? currency.getCurrencyCode() : "GBP");
		}

		IDataFormatter dataFormatter = DataFormatterFactory.getInstance().getFormatter(locale, currencyId);
		// A null formatter is turned into an exception rather than leaving the output unset.
		if (dataFormatter != null)
		{
			outputData.setData(CoreUIDataTypes.DATA_FORMATTER_DATA, dataFormatter);
		}
		else
		{
			throw new UIProcessException("GeneralError","Failed to create formatter for locale '" + locale + "' currency '" + currencyId + "'");
		}

		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}
}
