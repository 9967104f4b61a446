package com.lorvemex.commonUI.process;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.lorvemex.commonUI.HostedTest;
import com.lorvemex.commonUI.startApplication.processes.StartApplicationProcess;
import com.lorvemex.core.application.process.ApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.localisation.Locale;
import com.lorvemex.core.signOn.SignedOnUser;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.UIActionHost;
import com.lorvemex.coreUI.prompts.HeadlessPromptView;

/** Process existence in the view's process sets, and prompt URLs mapped to page definitions. */
class ProcessActionsTest extends HostedTest
{
	@Test
	void processExistsOnlyWhenItsSetNamesIt() throws Exception
	{
		System.setProperty("ProcessSet.default.Checkout", StartApplicationProcess.class.getName());
		try
		{
			data.put("lorvemex.commonUI.ProcessId", "Checkout");
			assertEquals("Success", run(new CheckProcessExists()));
			data.put("lorvemex.commonUI.ProcessId", "NoSuchProcess");
			assertEquals("NotFound", run(new CheckProcessExists()));
		}
		finally
		{
			System.clearProperty("ProcessSet.default.Checkout");
		}
	}

	@Test
	void promptUrlResolvesToItsPageDefinition() throws Exception
	{
		StartApplicationProcess process = new StartApplicationProcess();
		UIActionHost promptHost = new UIActionHost();
		IApplicationProcessData start = new ApplicationProcessData();
		start.setData(SignedOnUser.ENTITY_DATA_TYPE, new SignedOnUser("tester"));
		start.setData(CoreUIDataTypes.USER_LOCALE_DATA, new Locale(java.util.Locale.UK));
		start.setData(CoreUIDataTypes.EXECUTE_PROCESS_ID_DATA, "Test");
		promptHost.start(process, start);
		process.setView(new HeadlessPromptView());
		System.setProperty("PromptMapping.Default./prompts/total.xhtml", "/pages/total.page");
		try
		{
			IApplicationProcessData prompt = promptHost.getProcessData();
			prompt.put(CoreUIDataTypes.URL_DATA.getName(), "/prompts/total.xhtml");
			assertEquals("Success", promptHost.run(new ResolvePageDefinitionUrlAction()).getName());
			assertEquals("/pages/total.page", prompt.get(CoreUIDataTypes.URL_DATA.getName()));
			prompt.put(CoreUIDataTypes.URL_DATA.getName(), "/prompts/other.xhtml");
			assertEquals("Fail", promptHost.run(new ResolvePageDefinitionUrlAction()).getName());
			assertEquals("/prompts/other.xhtml", prompt.get(CoreUIDataTypes.URL_DATA.getName()));
		}
		finally
		{
			System.clearProperty("PromptMapping.Default./prompts/total.xhtml");
			promptHost.close();
		}
	}
}
