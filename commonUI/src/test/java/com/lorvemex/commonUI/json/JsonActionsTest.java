/*
 * Drives the JSON actions through the shared process data. An object goes in under the Object key,
 * and GetEntityJsonAction writes its text under the Json key. DeserializeJsonAction then reads
 * that text back into an instance of the class named under ObjectClassName and puts it in place of
 * the Object entry. Both the default output and the FULL serializer format are checked, along with
 * the failure outcome.
 */
package com.lorvemex.commonUI.json;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.lorvemex.commonUI.HostedTest;
import com.lorvemex.commonUI.json.actions.DeserializeJsonAction;
import com.lorvemex.commonUI.json.processes.GetEntityJsonAction;
import com.lorvemex.commonUI.xml.processes.Item;
import com.lorvemex.core.json.serializer.JsonSerializerUtil;

class JsonActionsTest extends HostedTest
{
	private static final String FORMAT = "lorvemex.service.JsonSerializerFormat";

	@Test
	void roundTripsAnObjectInEachFormat() throws Exception
	{
		data.put("lorvemex.coreUI.Object", new Item("Widget", 3));
		assertEquals("Success", run(new GetEntityJsonAction()));
		// With no format set, the JSON begins with the name and then the quantity.
		assertTrue(((String) data.get("lorvemex.coreUI.Json")).startsWith("{\"name\":\"Widget\",\"quantity\":3"));
		data.put("lorvemex.coreUI.ObjectClassName", Item.class.getName());
		assertEquals("Success", run(new DeserializeJsonAction()));
		assertEquals("Widget", ((Item) data.get("lorvemex.coreUI.Object")).getName());

		data.put("lorvemex.coreUI.Object", new Item(null, 4));
		// The FULL format writes the null name as an explicit "name":null entry.
		data.put(FORMAT, JsonSerializerUtil.Format.FULL);
		assertEquals("Success", run(new GetEntityJsonAction()));
		assertTrue(((String) data.get("lorvemex.coreUI.Json")).startsWith("{\"name\":null"));
		// The class name stored for the first round trip is still in data, so this second
		// deserialization needs no new ObjectClassName.
		assertEquals("Success", run(new DeserializeJsonAction()));
		assertEquals(4, ((Item) data.get("lorvemex.coreUI.Object")).getQuantity());
	}

	@Test
	void failsOnBadJsonOrAnUnknownClass() throws Exception
	{
		data.put("lorvemex.coreUI.Json", "{not json");
		data.put("lorvemex.coreUI.ObjectClassName", Item.class.getName());
		// Malformed text and an unknown class name each give the Fail outcome rather than an
		// exception from run.
		assertEquals("Fail", run(new DeserializeJsonAction()));
		data.put("lorvemex.coreUI.Json", "{}");
		data.put("lorvemex.coreUI.ObjectClassName", "no.such.Type");
		assertEquals("Fail", run(new DeserializeJsonAction()));
	}
}
