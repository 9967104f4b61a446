package com.lorvemex.commonUI.deployment.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.lorvemex.commonUI.HostedTest;
import com.lorvemex.coreUI.views.WebServiceView;

class GetContextNameActionTest extends HostedTest
{
	@Test
	void getsTheRuntimeContextOfTheView() throws Exception
	{
		((WebServiceView) host.getView()).setRuntimeContext("Kiosk");
		assertEquals("Success", run(new GetContextNameAction()));
		assertEquals("Kiosk", data.get(GetContextNameAction.RUNTIME_CONTEXT_NAME_DATA_NAME));
	}
}
