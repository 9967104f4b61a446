/*
 * Drives the message actions against the test bundle family named by BASE, with a name and a count
 * in the shared data for message expressions to use. Each test sets ids and locales in the data,
 * runs an action through the hosted harness and reads the text back from the message, id or error
 * entries.
 */
package com.lorvemex.commonUI.message;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.lorvemex.commonUI.message.processes.AddErrorMessage;
import com.lorvemex.commonUI.message.processes.ConstructMessageAction;
import com.lorvemex.commonUI.message.processes.GetMessageAction;
import com.lorvemex.commonUI.message.processes.GetMessageForExceptionCode;
import com.lorvemex.commonUI.message.processes.SetDefaultMessageResource;
import com.lorvemex.core.application.process.CoreDataTypes;
import com.lorvemex.core.localisation.ILocale;
import com.lorvemex.core.utilities.XMLException;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.IFormErrors;
import com.lorvemex.coreUI.processes.UIProcessException;
import com.lorvemex.coreUI.prompts.HeadlessPromptView;

class MessageActionsTest extends com.lorvemex.commonUI.HostedTest
{
	/**
	 * Base name the actions resolve message ids against; the last test expects it copied unchanged
	 * onto the prompt view.
	 */
	private static final String BASE = "com.lorvemex.commonUI.message.TestMessages";

	@BeforeEach
	void messageData() throws Exception
	{
		data.setData(CoreUIDataTypes.MESSAGE_BASENAME_DATA, BASE);
		data.put("lorvemex.commonUI.Count", 3);
		data.put("lorvemex.commonUI.Name", "Ann");
	}

	@Test
	void getMessageEvaluatesItsExpressionsInTheUserLocale() throws Exception
	{
		data.setData(CoreUIDataTypes.MESSAGE_ID_DATA, "WELCOME");
		assertEquals("Success", run(new GetMessageAction()));
		assertEquals("Welcome Ann, 3 items", data.get(CoreUIDataTypes.MESSAGE_DATA.getName()));
		// The user locale is given as an ILocale lambda; switching it to France alone changes the
		// text for the same id.
		data.setData(CoreUIDataTypes.USER_LOCALE_DATA, (ILocale) () -> Locale.FRANCE);
		run(new GetMessageAction());
		assertEquals("Bienvenue Ann, 3 articles", data.get(CoreUIDataTypes.MESSAGE_DATA.getName()));
		data.setData(CoreUIDataTypes.MESSAGE_ID_DATA, "NO_SUCH_KEY");
		// An unknown id ends in the Fail outcome rather than an exception.
		assertEquals("Fail", run(new GetMessageAction()));
	}

	@Test
	void constructMessageFormatsTheVariablesInTheLocale() throws Exception
	{
		data.setData(CoreUIDataTypes.MESSAGE_ID_DATA, "GREETING");
		data.setData(CoreUIDataTypes.MESSAGE_VARIABLES_DATA, "name,lorvemex.commonUI.Count");
		// With no LOCALE_DATA entry set in this test, the action throws instead of returning an
		// outcome.
		assertThrows(UIProcessException.class, () -> run(new ConstructMessageAction()));
		data.setData(CoreUIDataTypes.LOCALE_DATA, Locale.FRANCE);
		assertEquals("Success", run(new ConstructMessageAction()));
		assertEquals("Bonjour Ann, vous avez 3 articles", data.get(CoreUIDataTypes.MESSAGE_DATA.getName()));
		// Once MESSAGE_DATA already holds a pattern, the action formats that pattern instead of
		// looking up the id: the first listed variable fills {0} and the count, 3, fills {1}.
		data.setData(CoreUIDataTypes.MESSAGE_DATA, "{0} has {1}");
		run(new ConstructMessageAction());
		assertEquals("Ann has 3", data.get(CoreUIDataTypes.MESSAGE_DATA.getName()));
	}

	@Test
	void addErrorMessageAddsToTheFieldOrTheForm() throws Exception
	{
		data.setData(CoreUIDataTypes.LOCALE_DATA, Locale.UK);
		data.setData(CoreUIDataTypes.MESSAGE_ID_DATA, "FALLBACK");
		// With no field name set, the message goes to the form; after both runs the form list
		// holds it once and the field map holds it under amount.
		run(new AddErrorMessage());
		data.setData(AddErrorMessage.FIELD_NAME_DATA, "amount");
		assertEquals("Success", run(new AddErrorMessage()));
		IFormErrors errors = (IFormErrors) data.get(CoreUIDataTypes.ERROR_MESSAGES_DATA.getName());
		assertEquals(List.of("Something went wrong"), errors.getErrorMessages());
		assertEquals("Something went wrong", errors.getFieldErrors().get("amount"));
	}

	@Test
	void exceptionCodeNamesTheMessageElseTheGivenId() throws Exception
	{
		data.setData(CoreUIDataTypes.MESSAGE_ID_DATA, "FALLBACK");
		data.setData(CoreDataTypes.EXCEPTION_DATA, new XMLException("ERR42", "disk full"));
		// The exception carries code ERR42, so that code replaces the message id and its message
		// is built with the exception text.
		assertEquals("Success", run(new GetMessageForExceptionCode()));
		assertEquals("Failed: disk full", data.get(CoreUIDataTypes.MESSAGE_DATA.getName()));
		assertEquals("ERR42", data.get(CoreUIDataTypes.MESSAGE_ID_DATA.getName()));
		data.setData(CoreUIDataTypes.MESSAGE_ID_DATA, "FALLBACK");
		data.setData(CoreDataTypes.EXCEPTION_DATA, new IllegalStateException("boom"));
		// An exception with no code leaves the given FALLBACK id in use.
		run(new GetMessageForExceptionCode());
		assertEquals("Something went wrong", data.get(CoreUIDataTypes.MESSAGE_DATA.getName()));
		data.setData(CoreUIDataTypes.MESSAGE_ID_DATA, "NO_SUCH_KEY");
		assertEquals("Fail", run(new GetMessageForExceptionCode()));
	}

	@Test
	void setDefaultMessageResourceSetsItOnThePromptView() throws Exception
	{
		HeadlessPromptView view = new HeadlessPromptView();
		host.getProcess().setView(view);
		run(new SetDefaultMessageResource());
		assertEquals(BASE, view.getDefaultMessageResource());
	}
}
