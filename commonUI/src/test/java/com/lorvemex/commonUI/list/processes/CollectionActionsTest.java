/*
 * Runs the collection actions on values in process data, chaining several actions through shared
 * keys for the list, map, set, collection, key, value and object. Several actions build their
 * collection from a type name in data on the first run and add to it on later runs. Each test
 * therefore depends on the order of its steps. Checks cover element order, copying, the chosen
 * type, merging, equality outcomes, set membership, selection and a map loop that starts over.
 */
package com.lorvemex.commonUI.list.processes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import com.lorvemex.commonUI.HostedTest;
import com.lorvemex.commonUI.list.SelectionMap;
import com.lorvemex.core.database.list.SimpleListElement;
import com.lorvemex.core.objectCache.CachedMap;
import com.lorvemex.core.objectCache.CachedSet;
import com.lorvemex.objectCache.CacheMode;

/** In-memory list, map and set jobs. */
class CollectionActionsTest extends HostedTest
{
	private static final String LIST = "lorvemex.coreUI.List", MAP = "lorvemex.coreUI.Map", SET = "lorvemex.commonUI.Set",
		OBJECT = "lorvemex.coreUI.Object", VALUE = "lorvemex.coreUI.Value", KEY = "lorvemex.coreUI.Key",
		COLLECTION = "lorvemex.coreUI.Collection";

	@Test
	void addsToListsAndRemovesAndReverses() throws Exception
	{
		// The first add creates the list as the named class. A list Value is added element by
		// element rather than as one nested element, giving a, b, c.
		data.put(AddToListAction.LIST_TYPE_DATA_NAME, "java.util.LinkedList");
		data.put(VALUE, "a");
		assertEquals("Success", run(new AddToListAction()));
		data.put(VALUE, Arrays.asList("b", "c"));
		run(new AddToListAction());
		assertEquals(Arrays.asList("a", "b", "c"), data.get(LIST));
		run(new ReverseListAction());
		assertEquals(Arrays.asList("c", "b", "a"), data.get(LIST));
		// The index is zero-based, so removing index 1 from c, b, a drops b.
		data.put("lorvemex.coreUI.Index", 1);
		run(new RemoveFromListAction());
		assertEquals(Arrays.asList("c", "a"), data.get(LIST));

		// Each PARAMETER_NAME value, of any type, is appended in call order to a separate list
		// kept under LIST_PARAMETERS_NAME.
		data.put(AddToParameterListAction.PARAMETER_NAME, 7);
		run(new AddToParameterListAction());
		data.put(AddToParameterListAction.PARAMETER_NAME, "x");
		run(new AddToParameterListAction());
		assertEquals(Arrays.asList(7, "x"), data.get(AddToParameterListAction.LIST_PARAMETERS_NAME));
	}

	@Test
	void copiesCollectionsDeeply() throws Exception
	{
		ArrayList<String> inner = new ArrayList<>(Arrays.asList("x"));
		data.put(COLLECTION, new ArrayList<Object>(Arrays.asList(inner, "y")));
		// With DeepCopy the copy replaces the Collection entry and is equal element by element.
		// Its nested list is a different object from inner, though.
		data.put("lorvemex.commonUI.DeepCopy", true);
		assertEquals("Success", run(new CopyCollectionAction()));
		List<?> copy = (List<?>) data.get(COLLECTION);
		assertEquals(Arrays.asList(inner, "y"), copy);
		assertNotSame(inner, copy.get(0));
	}

	@Test
	void convertsListsAndMaps() throws Exception
	{
		data.put(LIST, Arrays.asList(new SimpleListElement<>("k1", "One"), new SimpleListElement<>("k2", "Two")));
		// The expression is evaluated for each element with the element bound to item, and the
		// result becomes that element's map key, so "Two" maps to the element keyed k2.
		data.put("lorvemex.coreUI.Expression", "#{item.description}");
		assertEquals("Success", run(new ConvertListToMapAction()));
		Map<?, ?> map = (Map<?, ?>) data.get(MAP);
		assertEquals("k2", ((SimpleListElement<?>) map.get("Two")).getKey());

		// The keys of the map just built go into a new TreeSet, whose sorted order prints as
		// "[One, Two]".
		data.put("lorvemex.coreUI.CollectionClass", "java.util.TreeSet");
		assertEquals("Success", run(new ConvertMapKeysToCollectionAction()));
		assertEquals("[One, Two]", data.get(COLLECTION).toString());
	}

	@Test
	void addsToMapsOfEachType() throws Exception
	{
		// The LinkedMap type prints entries in insertion order, b before a.
		data.put("lorvemex.coreUI.MapType", "LinkedMap");
		data.put(KEY, "b");
		data.put(VALUE, 2);
		assertEquals("Success", run(new AddToMapAction()));
		data.put(KEY, "a");
		data.put(VALUE, 1);
		run(new AddToMapAction());
		assertEquals("{b=2, a=1}", data.get(MAP).toString());
		// With MergeMap, a map Value is merged entry by entry into the existing map instead of
		// being stored under the Key. This appends c=3 and leaves a=1 alone.
		data.put("lorvemex.coreUI.MergeMap", true);
		data.put(VALUE, Map.of("c", 3));
		run(new AddToMapAction());
		assertEquals("{b=2, a=1, c=3}", data.get(MAP).toString());
	}

	@Test
	void addsListCopyToMap() throws Exception
	{
		ArrayList<String> list = new ArrayList<>(Arrays.asList("p", "q"));
		data.put(KEY, "k");
		data.put(VALUE, list);
		assertEquals("Success", run(new AddListToMapAction()));
		// Adding r after the run leaves the stored list at p and q, so the map holds a copy rather
		// than the caller's list.
		list.add("r");
		assertEquals(Map.of("k", Arrays.asList("p", "q")), data.get(MAP));
		data.put(KEY, "j");
		data.put(VALUE, Arrays.asList("s"));
		assertEquals("Success", run(new AddListToMapAction()));
		assertEquals(Arrays.asList("s"), ((Map<?, ?>) data.get(MAP)).get("j"));
	}

	@Test
	void createsAnUnsafeCachedMap() throws Exception
	{
		data.put("lorvemex.coreUI.MapType", "CachedMap");
		assertEquals("Success", run(new CreateEmptyMapAction()));
		assertEquals(CacheMode.UNSAFE, ((CachedMap<?, ?>) data.get(MAP)).getCacheMode());
	}

	@Test
	void mergesAndComparesMaps() throws Exception
	{
		Map<String, Integer> a = new HashMap<>(Map.of("x", 1, "y", 2));
		data.put("lorvemex.coreUI.MapA", a);
		data.put("lorvemex.coreUI.MapB", Map.of("y", 3, "z", 4));
		// CreateNew puts the merge result in a new map, so MapA keeps its two entries. On the
		// shared key y, MapB's value 3 wins.
		data.put("lorvemex.coreUI.CreateNew", true);
		assertEquals("Success", run(new MergeMapsAction()));
		assertEquals(Map.of("x", 1, "y", 3, "z", 4), data.get(MAP));
		assertEquals(2, a.size());

		data.put(CompareMapEquality.MAP_1_DATA_NAME, data.get(MAP));
		data.put(CompareMapEquality.MAP_2_DATA_NAME, new HashMap<>(Map.of("x", 1, "y", 3, "z", 4)));
		// Equality is by contents: a separate HashMap with the same entries is Same, and one
		// differing value makes it Different.
		assertEquals("Same", run(new CompareMapEquality()));
		data.put(CompareMapEquality.MAP_2_DATA_NAME, Map.of("x", 1, "y", 3, "z", 5));
		assertEquals("Different", run(new CompareMapEquality()));
	}

	@Test
	void loopsOverMap() throws Exception
	{
		Map<String, Integer> map = new LinkedHashMap<>();
		map.put("a", 1);
		map.put("b", 2);
		data.put(MAP, map);
		StringBuilder seen = new StringBuilder();
		// Each run yields the next key and value with the Next outcome. Once the map is exhausted
		// it returns another outcome, and the following run starts again from the first entry, so
		// two passes record a1b2 twice.
		for (int pass = 0; pass < 2; pass++)
		{
			while ("Next".equals(run(new MapLoopAction())))
			{
				seen.append(data.get(MapLoopAction.MAP_KEY_DATA_NAME)).append(data.get(MapLoopAction.MAP_VALUE_DATA_NAME));
			}
		}
		assertEquals("a1b2a1b2", seen.toString());
	}

	@Test
	void addsChecksAndRemovesSetMembers() throws Exception
	{
		data.put("lorvemex.commonUI.SetType", "CachedSet");
		// A list Object adds each element to a set created as a CachedSet. The same Object key
		// then carries the single member to check and to remove.
		data.put(OBJECT, Arrays.asList("a", "b"));
		assertEquals("Success", run(new AddToSetAction()));
		assertTrue(data.get(SET) instanceof CachedSet);
		data.put(OBJECT, "b");
		assertEquals("True", run(new CheckSetContainsAction()));
		assertEquals("Success", run(new RemoveFromSetAction()));
		assertEquals("False", run(new CheckSetContainsAction()));
		assertEquals(Set.of("a"), Set.copyOf((Set<?>) data.get(SET)));
	}

	@Test
	void createsSelectionMapOfKeys() throws Exception
	{
		data.put(COLLECTION, Arrays.asList("k1", "k2"));
		// Each key in the collection starts selected, and a key that was never added still returns
		// an entry that reads as unselected. Deselecting k1 takes it out of keySet, leaving only
		// the selected keys.
		assertEquals("Success", run(new CreateSelectionMapAction()));
		SelectionMap<?> map = (SelectionMap<?>) data.get(CreateSelectionMapAction.SELECTION_MAP_DATA_NAME);
		assertTrue(map.get("k1").isSelected());
		assertFalse(map.get("k3").isSelected());
		map.get("k1").setSelected(false);
		assertEquals(Set.of("k2"), map.keySet());
	}
}
