package com.lorvemex.example;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class HostTest
{
	@Test
	void runsTheNamedActionsInOrderOnSharedData() throws Exception
	{
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try
		{
			Host.main(new String[] {"MapValueAction", "lorvemex.commonUI.Value=b", "b=Bee", "--",
				"com.lorvemex.commonUI.math.actions.GenerateRandomNumberAction", "lorvemex.commonUI.Limit=1", "--",
				"AddCompoundListFilterAction", "lorvemex.coreUI.FilterId=either", "lorvemex.commonUI.ReplaceExistingFilter=true"});
		}
		finally
		{
			System.setOut(out);
		}
		String text = printed.toString();
		assertTrue(text.contains("outcome: Success\n  lorvemex.commonUI.Value=Bee"), text);
		// the limit is converted to the Integer that the action declares, so 0 is the only number below 1
		assertTrue(text.contains("lorvemex.commonUI.RandomNumber=0"), text);
		// ReplaceExistingFilter is given as the Boolean that the action declares and reads
		assertTrue(text.contains("AddCompoundListFilterAction:\n  outcome: Success"), text);
	}
}
