package com.lorvemex.commonUI.actions;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.lorvemex.commonUI.HostedTest;
import com.lorvemex.commonUI.entities.processes.TestItem;
import com.lorvemex.core.application.process.ApplicationProcessData;
import com.lorvemex.core.application.process.ErrorDetails;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.database.list.ModifiableListElement;
import com.lorvemex.core.database.list.PagedArrayList;
import com.lorvemex.core.database.list.SimpleKeyedListElement;
import com.lorvemex.coreUI.processes.UIProcessException;

/** The selection, list, template, assignment and check actions of actions/. */
class SelectionAndTemplateActionsTest extends HostedTest
{
	private static final String LIST = "lorvemex.coreUI.KeyedElementList";

	/** Keyed elements with ids a, b, c..., each with a "name" column of its id (none for "-"). */
	private static List<IKeyedListElement<?>> elements(String... ids)
	{
		List<IKeyedListElement<?>> list = new ArrayList<>();
		for (String id : ids)
		{
			SimpleKeyedListElement<TestItem.Key, Object> element = new SimpleKeyedListElement<>();
			element.setKey(new TestItem.Key(id));
			if (!id.equals("-"))
			{
				element.getData().put("name", id);
			}
			list.add(element);
		}
		return list;
	}

	private static List<TestItem.Key> keys(String... ids)
	{
		List<TestItem.Key> keys = new ArrayList<>();
		Arrays.stream(ids).forEach(id -> keys.add(new TestItem.Key(id)));
		return keys;
	}

	@Test
	void getsTheSelectedKeys() throws Exception
	{
		List<IKeyedListElement<?>> list = elements("a", "b", "c");
		list.get(0).setSelected(true);
		list.get(2).setSelected(true);
		data.put(LIST, list);
		assertEquals("Success", run(new GetSelectedKeysAction()));
		assertEquals(keys("a", "c"), data.get("lorvemex.coreUI.KeysList"));
	}

	@Test
	void setsTheSelectionFromKeysOrForAll() throws Exception
	{
		List<IKeyedListElement<?>> list = elements("a", "b", "c");
		list.get(0).setSelected(true);
		data.put(LIST, list);
		data.put("lorvemex.coreUI.KeysCollection", keys("b"));
		assertEquals("Success", run(new SetSelectedKeysAction()));
		assertEquals(List.of(false, true, false), list.stream().map(IKeyedListElement::getSelected).toList());
		data.put(SetSelectedKeysAction.SET_SELECTED_FOR_ALL_NAME, true);
		run(new SetSelectedKeysAction());
		assertEquals(List.of(true, true, true), list.stream().map(IKeyedListElement::getSelected).toList());
	}

	@Test
	void updatesTheSelectedKeysOfAPage() throws Exception
	{
		List<IKeyedListElement<?>> list = elements("a", "b");
		list.get(1).setSelected(true);
		data.put(LIST, list);
		data.put("lorvemex.coreUI.SelectedKeysList", keys("a", "z"));
		assertEquals("Success", run(new UpdateSelectedKeysAction()));
		assertEquals(keys("b", "z"), data.get("lorvemex.coreUI.KeysList"));
	}

	@Test
	void findsTheElementOfAKey() throws Exception
	{
		List<IKeyedListElement<?>> list = elements("a", "b");
		data.put(LIST, list);
		data.put("lorvemex.coreUI.Key", new TestItem.Key("b"));
		assertEquals("Success", run(new GetMatchingListElement()));
		assertSame(list.get(1), data.get("lorvemex.coreUI.ListElement"));
		data.remove("lorvemex.coreUI.ListElement");
		data.put("lorvemex.coreUI.Key", new TestItem.Key("x"));
		run(new GetMatchingListElement());
		assertFalse(data.containsData("lorvemex.coreUI.ListElement"));
	}

	@Test
	void copiesAPagedListAsModifiable() throws Exception
	{
		PagedArrayList<IKeyedListElement<?>> page = new PagedArrayList<>(new String[] { "name" });
		page.addAll(elements("a", "b"));
		page.setCurrentRowOffset(20);
		page.setRowsPerPage(10);
		page.setTotalRows(42);
		data.put("lorvemex.coreUI.List", page);
		assertEquals("Success", run(new MakeListModifiableAction()));
		PagedArrayList<?> copy = (PagedArrayList<?>) data.get("lorvemex.coreUI.List");
		assertNotSame(page, copy);
		assertEquals(List.of(20, 10, 42), List.of(copy.getCurrentRowOffset(), copy.getRowsPerPage(), copy.getTotalRows()));
		assertTrue(copy.get(1) instanceof ModifiableListElement);
		assertEquals(new TestItem.Key("b"), ((ModifiableListElement<?>) copy.get(1)).getKey());
		assertEquals("b", ((ModifiableListElement<?>) copy.get(1)).getData().get("name"));
	}

	@Test
	void collectsAPropertyOfTheElements() throws Exception
	{
		data.put("lorvemex.coreUI.List", elements("a", "-", "c"));
		data.put("lorvemex.coreUI.PropertyName", "name");
		assertEquals("Success", run(new MakeStringArrayFromPropertyInListElementsAction()));
		assertArrayEquals(new String[] { "a", "", "c" }, (String[]) data.get(MakeStringArrayFromPropertyInListElementsAction.STRING_ARRAY_DATA_NAME));
		data.put("lorvemex.coreUI.ExcludeEmptyValues", true);
		run(new MakeStringArrayFromPropertyInListElementsAction());
		assertArrayEquals(new String[] { "a", "c" }, (String[]) data.get(MakeStringArrayFromPropertyInListElementsAction.STRING_ARRAY_DATA_NAME));
	}

	@Test
	void checksMandatoryProperties() throws Exception
	{
		data.put("lorvemex.commonUI.PropertyNames", "itemId,name");
		assertThrows(UIProcessException.class, () -> run(new CheckMandatoryAction()));
		data.put("lorvemex.coreUI.Entity", new TestItem("1", null));
		assertEquals("Success", run(new CheckMandatoryAction()));
		data.put("lorvemex.commonUI.RequireAll", true);
		assertEquals("lorvemex.commonUI.Invalid", run(new CheckMandatoryAction()));
		data.put("lorvemex.coreUI.Entity", new TestItem("1", "apple"));
		assertEquals("Success", run(new CheckMandatoryAction()));
	}

	@Test
	void resolvesExpressions() throws Exception
	{
		data.put("lorvemex.test.Who", "World");
		data.put(ResolveExpressionsAction.STRING_DATA_NAME, "Hello ${who}");
		assertEquals("Success", run(new ResolveExpressionsAction()));
		assertEquals("Hello World", data.get(ResolveExpressionsAction.STRING_DATA_NAME));
		data.put(ResolveExpressionsAction.STRING_DATA_NAME, "${1 + 2}");
		data.put("lorvemex.commonUI.DataType", Integer.class.getName());
		run(new ResolveExpressionsAction());
		assertEquals(3, data.get("lorvemex.commonUI.Value"));
		data.put(ResolveExpressionsAction.STRING_DATA_NAME, "${1 +}");
		assertEquals("Fail", run(new ResolveExpressionsAction()));
		assertEquals("${1 +}", data.get(ResolveExpressionsAction.STRING_DATA_NAME));
	}

	@Test
	void resolvesAFreemarkerTemplate() throws Exception
	{
		data.put("lorvemex.test.Who", "World");
		data.put(ResolveFreemarkerTemplateAction.STRING_DATA_NAME, "<#if Who??>Hello ${Who}</#if><#if Nobody??>!</#if>");
		assertEquals("Success", run(new ResolveFreemarkerTemplateAction()));
		assertEquals("Hello World", data.get(ResolveFreemarkerTemplateAction.STRING_DATA_NAME));
		data.put(ResolveFreemarkerTemplateAction.STRING_DATA_NAME, "<#if>");
		assertEquals("Fail", run(new ResolveFreemarkerTemplateAction()));
		assertEquals("<#if>", data.get(ResolveFreemarkerTemplateAction.STRING_DATA_NAME));
	}

	@Test
	void appendsErrorDetailsKeepingTheFirst() throws Exception
	{
		ErrorDetails first = new ErrorDetails();
		ErrorDetails second = new ErrorDetails();
		data.put("lorvemex.core.ErrorDetails", first);
		assertEquals("Fail", run(new AppendErrorDetailsAction()));
		ApplicationProcessData appData = new ApplicationProcessData();
		data.put("lorvemex.coreUI.ApplicationProcessData", appData);
		assertEquals("Success", run(new AppendErrorDetailsAction()));
		data.put("lorvemex.core.ErrorDetails", second);
		run(new AppendErrorDetailsAction());
		assertSame(first, appData.get("lorvemex.core.ErrorDetails"));
		data.put("Overwrite", true);
		run(new AppendErrorDetailsAction());
		assertSame(second, appData.get("lorvemex.core.ErrorDetails"));
	}

	@Test
	void assignsAValueToAProperty() throws Exception
	{
		TestItem item = new TestItem("1", null);
		data.put("lorvemex.test.Item", item);
		data.put("lorvemex.commonUI.Value", "apple");
		data.put(SimpleAssignAction.TO_EXPRESSION_DATA_NAME, "#{item.name}");
		assertEquals("Success", run(new SimpleAssignAction()));
		assertEquals("apple", item.getName());
		data.put(SimpleAssignAction.TO_EXPRESSION_DATA_NAME, "#{item.colour}");
		assertEquals("InvalidData", assertThrows(UIProcessException.class, () -> run(new SimpleAssignAction())).getErrorCode());
	}
}
