/*
 * Checks the actions that work on a DataList of keyed elements with "code" and "name" columns:
 * marking and reading selected keys, finding an element by key, turning one column into a string
 * array and copying the list into modifiable elements. fill builds three elements keyed a, b and
 * c, the second with a null name, and stores the list under KeyedElementList; each test calls it
 * first.
 */
package com.lorvemex.commonUI.actions;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.lorvemex.commonUI.HostedTest;
import com.lorvemex.commonUI.logging.LogEntryKey;
import com.lorvemex.core.database.list.DataList;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.database.list.ListElement;
import com.lorvemex.core.database.list.ModifiableListElement;

/** Selected keys, matching elements, modifiable copies and string arrays of keyed list elements. */
class ListElementActionsTest extends HostedTest
{
	/**
	 * Tests look elements up with new, equal LogEntryKey instances, so the actions must match keys
	 * by equality, not identity.
	 */
	private final LogEntryKey a = new LogEntryKey("a"), b = new LogEntryKey("b"), c = new LogEntryKey("c");
	private final DataList<IKeyedListElement<?>> list = new DataList<>(new String[] { "code", "name" });

	private void fill()
	{
		list.add(new ListElement<>(list, new Object[] { "A1", "Ann" }, a));
		list.add(new ListElement<>(list, new Object[] { "B2", null }, b));
		list.add(new ListElement<>(list, new Object[] { "C3", "Cy" }, c));
		data.put("lorvemex.coreUI.KeyedElementList", list);
	}

	@Test
	void selectionIsSetReadAndMerged() throws Exception
	{
		fill();
		data.put("lorvemex.coreUI.KeysCollection", Arrays.asList(new LogEntryKey("a"), new LogEntryKey("c")));
		assertEquals("Success", run(new SetSelectedKeysAction()));
		assertEquals("Success", run(new GetSelectedKeysAction()));
		assertEquals(Arrays.asList(a, c), data.get("lorvemex.coreUI.KeysList"));

		// a is deselected directly on the list. The update then keeps keys of the list only as the
		// list marks them, so a drops out and c stays, while z, which is not in the list, is kept
		// from the given list.
		list.get(0).setSelected(false);
		data.put("lorvemex.coreUI.SelectedKeysList", new ArrayList<>(Arrays.asList(a, new LogEntryKey("z"))));
		assertEquals("Success", run(new UpdateSelectedKeysAction()));
		assertEquals(Arrays.asList(c, new LogEntryKey("z")), data.get("lorvemex.coreUI.KeysList"));

		// The select-all flag marks every element, so all three keys come back.
		data.put(SetSelectedKeysAction.SET_SELECTED_FOR_ALL_NAME, true);
		run(new SetSelectedKeysAction());
		run(new GetSelectedKeysAction());
		assertEquals(3, ((List<?>) data.get("lorvemex.coreUI.KeysList")).size());
	}

	@Test
	void elementsAreMatchedCopiedAndTurnedIntoStrings() throws Exception
	{
		fill();
		data.put("lorvemex.coreUI.Key", new LogEntryKey("b"));
		assertEquals("Success", run(new GetMatchingListElement()));
		assertSame(list.get(1), data.get("lorvemex.coreUI.ListElement"));

		data.put("lorvemex.coreUI.List", list);
		data.put("lorvemex.coreUI.PropertyName", "name");
		// The null name of the second element becomes an empty string; with ExcludeEmptyValues it
		// is dropped, leaving two entries.
		assertEquals("Success", run(new MakeStringArrayFromPropertyInListElementsAction()));
		assertArrayEquals(new String[] { "Ann", "", "Cy" }, (String[]) data.get(MakeStringArrayFromPropertyInListElementsAction.STRING_ARRAY_DATA_NAME));
		data.put("lorvemex.coreUI.ExcludeEmptyValues", true);
		run(new MakeStringArrayFromPropertyInListElementsAction());
		assertArrayEquals(new String[] { "Ann", "Cy" }, (String[]) data.get(MakeStringArrayFromPropertyInListElementsAction.STRING_ARRAY_DATA_NAME));

		// The copy replaces the lorvemex.coreUI.List entry, so the original list object stays as
		// it was, and each copied element exposes its values by column name.
		assertEquals("Success", run(new MakeListModifiableAction()));
		List<?> copy = (List<?>) data.get("lorvemex.coreUI.List");
		assertNotSame(list, copy);
		assertTrue(copy.get(2) instanceof ModifiableListElement);
		assertEquals("C3", ((ModifiableListElement<?>) copy.get(2)).getData().get("code"));
	}
}
