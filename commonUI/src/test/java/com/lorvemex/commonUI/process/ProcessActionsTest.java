/*
 * Each test sets system properties, runs one action through the hosted test base and clears the
 * properties in a finally block, so other tests in the same JVM never see them.
 */
package com.lorvemex.commonUI.process;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.lorvemex.commonUI.HostedTest;
import com.lorvemex.commonUI.startApplication.processes.StartApplicationProcess;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.prompts.HeadlessPromptView;

/** Process existence in the view's process sets, and prompt URLs mapped to page definitions. */
class ProcessActionsTest extends HostedTest
{
	@Test
	void processExistsOnlyWhenItsSetNamesIt() throws Exception
	{
		// The property for Checkout in the default set is the only one set, so NoSuchProcess gives
		// NotFound.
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
		System.setProperty("Common.ProcessView", HeadlessPromptView.class.getName());
		System.setProperty("PromptMapping.Default./prompts/total.xhtml", "/pages/total.page");
		try
		{
			// The application is closed and started again so that the view class and the prompt
			// mapping set just above are taken up.
			host.close();
			startApplication();
			data.put(CoreUIDataTypes.URL_DATA.getName(), "/prompts/total.xhtml");
			assertEquals("Success", run(new ResolvePageDefinitionUrlAction()));
			assertEquals("/pages/total.page", data.get(CoreUIDataTypes.URL_DATA.getName()));
			data.put(CoreUIDataTypes.URL_DATA.getName(), "/prompts/other.xhtml");
			// An unmapped URL gives Fail and leaves URL_DATA as it was.
			assertEquals("Fail", run(new ResolvePageDefinitionUrlAction()));
			assertEquals("/prompts/other.xhtml", data.get(CoreUIDataTypes.URL_DATA.getName()));
		}
		finally
		{
			System.clearProperty("Common.ProcessView");
			System.clearProperty("PromptMapping.Default./prompts/total.xhtml");
		}
	}
}
