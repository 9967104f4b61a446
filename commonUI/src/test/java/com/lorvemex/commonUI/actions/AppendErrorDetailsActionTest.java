/*
 * Checks that AppendErrorDetailsAction copies the error details into the ApplicationProcessData
 * held in the process data, keeping an existing entry unless Overwrite is set.
 */
package com.lorvemex.commonUI.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

import com.lorvemex.commonUI.HostedTest;
import com.lorvemex.core.application.process.ApplicationProcessData;
import com.lorvemex.core.application.process.ErrorDetails;

class AppendErrorDetailsActionTest extends HostedTest
{
	@Test
	void appendsErrorDetailsKeepingTheFirst() throws Exception
	{
		ErrorDetails first = new ErrorDetails();
		ErrorDetails second = new ErrorDetails();
		data.put("lorvemex.core.ErrorDetails", first);
		// With no ApplicationProcessData to append to, the outcome is Fail.
		assertEquals("Fail", run(new AppendErrorDetailsAction()));
		ApplicationProcessData appData = new ApplicationProcessData();
		data.put("lorvemex.coreUI.ApplicationProcessData", appData);
		assertEquals("Success", run(new AppendErrorDetailsAction()));
		data.put("lorvemex.core.ErrorDetails", second);
		// Without Overwrite, the second details do not replace the first.
		run(new AppendErrorDetailsAction());
		assertSame(first, appData.get("lorvemex.core.ErrorDetails"));
		data.put("Overwrite", true);
		run(new AppendErrorDetailsAction());
		assertSame(second, appData.get("lorvemex.core.ErrorDetails"));
	}
}
