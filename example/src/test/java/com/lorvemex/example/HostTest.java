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
		String text = run("MapValueAction", "lorvemex.commonUI.Value=b", "b=Bee", "--",
			"com.lorvemex.commonUI.math.actions.GenerateRandomNumberAction", "lorvemex.commonUI.Limit=1", "--",
			"AddCompoundListFilterAction", "lorvemex.coreUI.FilterId=either", "lorvemex.commonUI.ReplaceExistingFilter=true");
		// The mapped value is printed straight after the outcome line, as the first item of the
		// output.
		assertTrue(text.contains("outcome: Success\n  lorvemex.commonUI.Value=Bee"), text);
		// the limit is converted to the Integer that the action declares, so 0 is the only number below 1
		assertTrue(text.contains("lorvemex.commonUI.RandomNumber=0"), text);
		// ReplaceExistingFilter is given as the Boolean that the action declares and reads
		assertTrue(text.contains("AddCompoundListFilterAction:\n  outcome: Success"), text);
	}

	@Test
	void convertsByTypeAndPassesItemsOn() throws Exception
	{
		// 2024 is a leap year, so five days after 25 February is 1 March, a Friday; the time zone
		// of the printed Date is left out of the checks.
		String text = run("AddDaysAction", "Date=2024-02-25", "lorvemex.commonUI.DaysToAdd=5", "--",
			"AddSecondsAction", "lorvemex.commonUI.SecondsToAdd=@lorvemex.commonUI.DaysToAdd", "--",
			"ResolveExpressionsAction", "lorvemex.commonUI.String=${tag.country}", "tag:Locale=en-GB");
		// the Date that AddDaysAction declares is read from an ISO 8601 date
		assertTrue(text.contains("  Date=Fri Mar 01 00:00:00 "), text);
		// @ passes on the Integer item itself, not the text
		assertTrue(text.contains("  Date=Fri Mar 01 00:00:05 "), text);
		// tag:Locale converts an item that no action declares
		assertTrue(text.contains("  lorvemex.commonUI.String=GB"), text);
	}

	@Test
	void aValueThatCannotBeConvertedFailsAsAnActionDoes() throws Exception
	{
		String text = run("GenerateRandomNumberAction", "lorvemex.commonUI.Limit=ten");
		// The action name is printed before the failure, and the helper appends "exit 1" because
		// run returned false.
		assertTrue(text.endsWith("GenerateRandomNumberAction:\n  failed: java.lang.IllegalArgumentException: lorvemex.commonUI.Limit=ten: "
			+ "java.lang.NumberFormatException: For input string: \"ten\"\nexit 1"), text);
	}

	@Test
	void printsTheRowsOfALoadedListInItsOrder() throws Exception
	{
		// UserId is given only once, but it stays in the shared data for the second log action;
		// sorting descending puts pear before kiwi.
		String text = run("WriteApplicationProcessLogAction", "lorvemex.coreUI.UserId=ann", "lorvemex.coreUI.Message=kiwi", "--",
			"WriteApplicationProcessLogAction", "lorvemex.coreUI.Message=pear", "--", "AddOrderByPropertyAction",
			"lorvemex.coreUI.ListOrderByColumnName=messageText", "lorvemex.coreUI.ListOrderBySortDirection=DESCENDING", "--", "LoadListAction",
			"lorvemex.coreUI.EntityName=applicationProcessLogEntry", "lorvemex.coreUI.EntityNamespace=http://www.lorvemex.com/core");
		// a list element without a description prints its row, so the order can be seen
		assertTrue(text.matches("(?s).*lorvemex.coreUI.List=\\[[^\n]*messageText=pear[^\n]*messageText=kiwi.*"), text);
	}

	/** What the host prints for these arguments, then "exit 1" when it failed. */
	private static String run(String... args) throws Exception
	{
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush is on, so each println reaches the buffer at once.
		System.setOut(new PrintStream(printed, true));
		try
		{
			// Whatever was printed already ends with a newline, so "exit 1" takes a line of its
			// own.
			return Host.run(args) ? printed.toString() : printed + "exit 1";
		}
		finally
		{
			// Restored in finally, so a run that throws does not leave System.out redirected for
			// later tests.
			System.setOut(out);
		}
	}
}
