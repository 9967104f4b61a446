/*
 * Drives the help actions against the hosted test data and view. The load-help test moves through
 * three ways a page is chosen. First comes a locale-specific packaged page URL with version 1.0.
 * Next, with the locator on, HTML content points under a configured base with version 2.0. Last, a
 * sub-sub-topic brings back the packaged URL form. The tip-of-the-day test checks that the chosen
 * page exists on the class path, and the context test reads the event the action queues on the
 * view.
 */
package com.lorvemex.commonUI.help;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Locale;

import org.junit.jupiter.api.Test;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.commonUI.HostedTest;
import com.lorvemex.commonUI.help.processes.ChangeHelpContextAction;
import com.lorvemex.commonUI.help.processes.LoadHelpAction;
import com.lorvemex.commonUI.help.processes.TipOfTheDayAction;
import com.lorvemex.core.localisation.ILocale;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.prompts.UIDataEvent;
import com.lorvemex.coreUI.views.WebServiceView;

class HelpActionsTest extends HostedTest
{
	@Test
	void loadHelpGivesTheLocalePageUrlElseTheLocatorContent() throws Exception
	{
		data.setData(LoadHelpAction.HELP_CONTEXT_PATH_DATA, "/app");
		data.setData(CommonUIDataTypes.HELP_TOPIC_DATA, "Help");
		data.setData(CommonUIDataTypes.HELP_SUB_TOPIC_DATA, "Contents");
		data.setData(CoreUIDataTypes.USER_LOCALE_DATA, (ILocale) () -> Locale.UK);
		assertEquals("Success", run(new LoadHelpAction()));
		String url = (String) data.get(CoreUIDataTypes.HELP_URL_DATA.getName());
		// The URL takes the form Help/<locale>/<topic>/<sub-topic>.html, with en_GB coming from
		// Locale.UK.
		assertEquals("Help/en_GB/Help/Contents.html", url);
		// A resource matching the built URL must be on the test class path.
		assertNotNull(getClass().getClassLoader().getResource(url));
		assertEquals("1.0", data.get(LoadHelpAction.HELP_VERSION_DATA_NAME).toString());

		// With the locator on, the action writes HTML content under a different data name instead,
		// and the version becomes 2.0.
		data.setData(LoadHelpAction.USE_HELP_LOCATOR_DATA, true);
		data.setData(LoadHelpAction.HELP_CONTENT_BASE_URL_NAME_DATA, "http://127.0.0.1:8080/app/Help");
		run(new LoadHelpAction());
		assertEquals("2.0", data.get(LoadHelpAction.HELP_VERSION_DATA_NAME).toString());
		// For en_GB the src has no locale folder; it is the base followed by topic/sub-topic.
		assertTrue(((String) data.get(LoadHelpAction.HELP_CONTENT_DATA_NAME))
			.contains("src=\"http://127.0.0.1:8080/app/Help/Help/Contents.html\""));

		// For a French user the fr_FR folder appears in the src, unlike the en_GB case above.
		data.setData(CoreUIDataTypes.USER_LOCALE_DATA, (ILocale) () -> Locale.FRANCE);
		data.setData(CommonUIDataTypes.HELP_TOPIC_DATA, "Sale");
		data.setData(CommonUIDataTypes.HELP_SUB_TOPIC_DATA, "Tender");
		run(new LoadHelpAction());
		assertTrue(((String) data.get(LoadHelpAction.HELP_CONTENT_DATA_NAME))
			.contains("src=\"http://127.0.0.1:8080/app/Help/fr_FR/Sale/Tender.html\""));
		// A sub-sub-topic is joined to the sub-topic with an underscore. The packaged URL form and
		// version 1.0 come back even though the locator flag is still set.
		data.setData(CommonUIDataTypes.HELP_SUB_SUB_TOPIC_DATA, "Card");
		run(new LoadHelpAction());
		assertEquals("1.0", data.get(LoadHelpAction.HELP_VERSION_DATA_NAME).toString());
		assertEquals("Help/fr_FR/Sale/Tender_Card.html", data.get(CoreUIDataTypes.HELP_URL_DATA.getName()));
	}

	@Test
	void tipOfTheDayNamesAShippedPage() throws Exception
	{
		data.setData(CoreUIDataTypes.USER_LOCALE_DATA, (ILocale) () -> Locale.UK);
		assertEquals("Success", run(new TipOfTheDayAction()));
		String url = (String) data.get(CoreUIDataTypes.HELP_URL_DATA.getName());
		// The pattern accepts any of the numbered pages 1 to 10, and the URL is passed as the
		// failure message so a mismatch shows what was produced.
		assertTrue(url.matches("TipOfTheDay/en_GB/([1-9]|10)\\.html"), url);
		assertNotNull(getClass().getClassLoader().getResource(url));
	}

	@Test
	void changeHelpContextSendsTheTopicsToTheView() throws Exception
	{
		data.setData(CommonUIDataTypes.HELP_TOPIC_DATA, "Sale");
		data.setData(CoreUIDataTypes.STATE_ID_DATA, "Tender");
		assertEquals("Success", run(new ChangeHelpContextAction()));
		// The action's output is read from the first asynchronous event queued on the host's web
		// service view.
		UIDataEvent event = ((WebServiceView) host.getView()).getAsyncEvents().get(0);
		assertEquals("lorvemex.commonUI.HelpContextChanged", event.getName());
		assertEquals("Sale", event.getData().get(CommonUIDataTypes.HELP_TOPIC_DATA));
		// No sub-topic was set, so the event carries an empty string for it, while the state id
		// passes through unchanged.
		assertEquals("", event.getData().get(CommonUIDataTypes.HELP_SUB_TOPIC_DATA));
		assertEquals("Tender", event.getData().get(CoreUIDataTypes.STATE_ID_DATA));
	}
}
