/*
 * Picks one of ten tip pages at random for the user's locale and outputs its relative path as the
 * help URL, always returning the success outcome.
 */
package com.lorvemex.commonUI.help.processes;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.localisation.ILocale;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

/**
 * Displays one of the tips of the day.
 */
@Inputs({@Input(name="lorvemex.coreUI.UserLocale", type=ILocale.class)})
@Outputs({@Output(name="lorvemex.coreUI.HelpUrl", type=String.class)})
@Outcomes("Success")
public class TipOfTheDayAction implements IUIAction
{
	private static final long serialVersionUID = 1L;

	/**
	 * {@inheritDoc}
	 */
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData,
														IApplicationProcessData outputData) throws UIProcessException,
																														ApplicationProcessException
	{
		// The locale is read unconditionally, and its language and country name the tip directory.
		ILocale locale = (ILocale)inputData.getData(CoreUIDataTypes.USER_LOCALE_DATA);
		//get random tip
		String url = "TipOfTheDay/" + locale.getLanguage() + "_" + locale.getCountry() + "/" + (((int)(Math.random() * 10)) + 1) + ".html";

		// Math.random() is in [0,1), so the page number is 1 to 10; for example, 0.73 gives 7,
		// plus one is 8, so an en_GB user gets "TipOfTheDay/en_GB/8.html".
		outputData.setData(CoreUIDataTypes.HELP_URL_DATA, url);

		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}



}
