/*
 * Checks MapValueAction, which replaces the value under VALUE_DATA_NAME with the data entry whose
 * name matches it and returns Success, or Unknown when nothing matches. With no match type the
 * names must equal the value; regex and wildcard types try the patterns in the comma-separated
 * match order.
 */
package com.lorvemex.commonUI.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import com.lorvemex.commonUI.HostedTest;
import com.lorvemex.core.application.process.ApplicationProcessException;

class MapValueActionTest extends HostedTest
{
	@Test
	void mapsAnExactValue() throws Exception
	{
		data.put(MapValueAction.VALUE_DATA_NAME, "b");
		data.put("a", "Ay");
		data.put("b", "Bee");
		assertEquals("Success", run(new MapValueAction()));
		assertEquals("Bee", data.get(MapValueAction.VALUE_DATA_NAME));
	}

	@Test
	void matchesRegexAndWildcardInMatchOrder() throws Exception
	{
		// "ab.c" matches both regexes; the match order lists ab.. first, so Second wins over
		// First.
		data.put(MapValueAction.VALUE_DATA_NAME, "ab.c");
		data.put(MapValueAction.MATCH_TYPE_DATA_NAME, "regex");
		data.put("a.*", "First");
		data.put("ab..", "Second");
		data.put(MapValueAction.MATCH_ORDER_DATA_NAME, "ab..,a.*");
		assertEquals("Success", run(new MapValueAction()));
		assertEquals("Second", data.get(MapValueAction.VALUE_DATA_NAME));

		data.put(MapValueAction.VALUE_DATA_NAME, "abxc");
		data.put(MapValueAction.MATCH_TYPE_DATA_NAME, "wildcard");
		data.put(MapValueAction.MATCH_ORDER_DATA_NAME, "ab*c");
		data.remove("ab..");
		data.remove("a.*");
		data.put("ab.*", "Dot");
		data.put("ab*c", "Star");
		assertEquals("Success", run(new MapValueAction()));
		// in a wildcard pattern only * is special: "ab.*" wants a literal dot
		assertEquals("Star", data.get(MapValueAction.VALUE_DATA_NAME));
	}

	@Test
	void unmatchedValueIsUnknown() throws Exception
	{
		data.put(MapValueAction.VALUE_DATA_NAME, "z");
		data.put("a", "Ay");
		// No entry is named z, so the value finds no mapping and the outcome is Unknown.
		assertEquals("Unknown", run(new MapValueAction()));
	}

	@Test
	void missingValueFails()
	{
		data.put("a", "Ay");
		// With no value entry at all the action throws rather than returning Unknown.
		assertThrows(ApplicationProcessException.class, () -> run(new MapValueAction()));
	}
}
