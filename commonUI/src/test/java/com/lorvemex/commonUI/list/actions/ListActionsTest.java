/*
 * Exercises the list actions that work on lists already held in process data: joining two lists,
 * searching by a property, reducing elements to key and description, type-ahead filtering of flat
 * and grouped lists, and paging. Each test puts inputs under shared data keys, runs an action and
 * reads its result back, mostly from the List key. Because actions replace that entry, a test must
 * put its source list back before reusing it. The helpers build DataList rows of code and name,
 * and render a list as its descriptions.
 */
package com.lorvemex.commonUI.list.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.lorvemex.commonUI.HostedTest;
import com.lorvemex.core.database.list.DataList;
import com.lorvemex.core.database.list.IDataList;
import com.lorvemex.core.database.list.IPagedList;
import com.lorvemex.core.database.list.ISimpleListElement;
import com.lorvemex.core.database.list.SimpleListElement;
import com.lorvemex.core.servers.ListCriteria;
import com.lorvemex.core.servers.PageInfo;

/** In-memory list jobs: join, search, simplify, type-ahead filters and paging. */
class ListActionsTest extends HostedTest
{
	private static final String LIST = "lorvemex.coreUI.List";

	/**
	 * Each row is {code, name} with an optional third entry for the indentation level, which
	 * defaults to 0. The name doubles as the element's description, which both the description
	 * filter property and names() read.
	 */
	private static IDataList<ISimpleListElement<?>> elements(Object[][] rows)
	{
		IDataList<ISimpleListElement<?>> list = new DataList<>(new String[] {"code", "name"});
		for (Object[] row : rows)
		{
			SimpleListElement<Object> element = new SimpleListElement<>(list, new Object[] {row[0], row[1]}, null, (String) row[1]);
			element.setIndentationLevel(row.length > 2 ? (Integer) row[2] : 0);
			list.add(element);
		}
		return list;
	}

	/**
	 * Writes each description followed by a semicolon, so an empty list gives an empty string and
	 * a single element gives "Juice;".
	 */
	private static String names(Object list)
	{
		StringBuilder text = new StringBuilder();
		for (Object element : (List<?>) list)
		{
			text.append(((ISimpleListElement<?>) element).getDescription()).append(';');
		}
		return text.toString();
	}

	@Test
	void joinsTwoListsIntoTheFirstsClass() throws Exception
	{
		data.put(AddListToListAction.LIST1_DATA_NAME, new LinkedList<>(Arrays.asList("a")));
		data.put(AddListToListAction.LIST2_DATA_NAME, Arrays.asList("b", "c"));
		assertEquals("Success", run(new AddListToListAction()));
		// The joined list keeps the LinkedList class of the first list, with the second list's
		// elements after the first's.
		assertTrue(data.get(LIST) instanceof LinkedList);
		assertEquals(Arrays.asList("a", "b", "c"), data.get(LIST));
	}

	@Test
	void searchesByPropertyOrValue() throws Exception
	{
		data.put(LIST, Arrays.asList(Map.of("id", 1), Map.of("id", 2)));
		data.put("lorvemex.commonUI.PropertyName", "id");
		// The Object entry holds the value to look for on input and is overwritten with the
		// matching element on success. A value with no match gives the NotFound outcome instead.
		data.put("lorvemex.coreUI.Object", 2);
		assertEquals("Success", run(new SearchListAction()));
		assertEquals(Map.of("id", 2), data.get("lorvemex.coreUI.Object"));
		data.put("lorvemex.coreUI.Object", 3);
		assertEquals("NotFound", run(new SearchListAction()));
	}

	@Test
	void simplifiesElements() throws Exception
	{
		data.put(LIST, Arrays.asList(new SimpleListElement<>(12, "Twelve")));
		assertEquals("Success", run(new SimplifyListAction()));
		ISimpleListElement<?> simple = ((List<ISimpleListElement<?>>) data.get(SimplifyListAction.SIMPLIFIED_LIST_DATA_TYPE_NAME)).get(0);
		// The integer key 12 comes back as the string "12", so simplified keys are strings.
		assertEquals("12", simple.getKey());
		assertEquals("Twelve", simple.getDescription());
	}

	@Test
	void filtersByTypedTextUpToMaxSize() throws Exception
	{
		IDataList<ISimpleListElement<?>> fruit = elements(new Object[][] {{"A1", "Apple"}, {"B2", "Banana"}, {"A3", "Apricot"}, {"A4", "Avocado"}});
		data.put(LIST, fruit);
		// Lower-case "a" matches codes A1, A3 and A4 and the names starting with A, but not
		// Banana, so the default match is a case-insensitive start. Of the three matches,
		// MaxListSize 2 keeps Apple and Apricot and sets the MaxListSizeReached flag.
		data.put("lorvemex.commonUI.FilterString", "a");
		data.put("lorvemex.commonUI.FilterProperties", "code , description");
		data.put("lorvemex.commonUI.MaxListSize", 2);
		assertEquals("Success", run(new FilterSimpleListAction()));
		assertEquals("Apple;Apricot;", names(data.get(LIST)));
		assertEquals(true, data.get("lorvemex.commonUI.MaxListSizeReached"));

		// "AN" with contains matches only Banana, again regardless of case. The cap is removed so
		// it cannot cut the result, and fruit is put back because the previous run replaced the
		// List entry.
		data.put("lorvemex.commonUI.FilterString", "AN");
		data.put("lorvemex.commonUI.ComparisonOperation", "contains");
		data.remove("lorvemex.commonUI.MaxListSize");
		data.put(LIST, fruit);
		run(new FilterSimpleListAction());
		assertEquals("Banana;", names(data.get(LIST)));
	}

	@Test
	void filtersGroupListWithAncestors() throws Exception
	{
		// The third value is the indentation level: Food and Drink are level 1 groups, Fruit is
		// level 2, Apple and Juice are level 3, and Apple juice is a level 1 row.
		data.put(LIST, elements(new Object[][] {{"F", "Food", 1}, {"FR", "Fruit", 2}, {"AP", "Apple", 3}, {"D", "Drink", 1},
			{"JU", "Juice", 3}, {"AJ", "Apple juice", 1}}));
		data.put("lorvemex.commonUI.FilterString", "j");
		data.put("lorvemex.commonUI.FilterProperties", "description");
		assertEquals("Success", run(new FilterGroupListAction()));
		List<ISimpleListElement<?>> found = (List<ISimpleListElement<?>>) data.get(LIST);
		// Only Juice starts with j. Apple juice contains a j but is dropped, and its ancestor
		// Drink is not returned as a row of its own.
		assertEquals("Juice;", names(found));
		// a skipped level (Drink 1, Juice 3, then 1 again): the ancestor keeps its own level's column
		assertEquals("Drink", found.get(0).getData().get("level1GroupName"));
		// The list is rebuilt because the previous run replaced it.
		data.put(LIST, elements(new Object[][] {{"F", "Food", 1}, {"FR", "Fruit", 2}, {"AP", "Apple", 3}, {"D", "Drink", 1},
			{"JU", "Juice", 3}, {"AJ", "Apple juice", 1}}));
		data.put("lorvemex.commonUI.FilterString", "apple");
		run(new FilterGroupListAction());
		found = (List<ISimpleListElement<?>>) data.get(LIST);
		// "apple" matches Apple, whose group columns record its ancestors Food and Fruit, and the
		// level 1 row Apple juice, which gets no level1GroupName.
		assertEquals("Apple;Apple juice;", names(found));
		Map<String, Object> apple = found.get(0).getData();
		assertEquals("Food", apple.get("level1GroupName"));
		assertEquals("Fruit", apple.get("level2GroupName"));
		assertEquals(null, found.get(1).getData().get("level1GroupName"));

		// no filter string, capped: the copies keep the descriptions of an entity list's rows
		IDataList<ISimpleListElement<?>> rows = new DataList<>(new String[] {"code", "description"});
		for (String name : new String[] {"Food", "Fruit", "Drink", "Juice"})
		{
			rows.add(new SimpleListElement<>(rows, new Object[] {name.substring(0, 2), name}, null, name));
		}
		data.put(LIST, rows);
		// An empty filter string keeps the rows in their order up to MaxListSize, so 3 of the 4
		// remain.
		data.put("lorvemex.commonUI.FilterString", "");
		data.put("lorvemex.commonUI.MaxListSize", 3);
		run(new FilterGroupListAction());
		assertEquals("Food;Fruit;Drink;", names(data.get(LIST)));
	}

	@Test
	void pagesAList() throws Exception
	{
		List<Integer> whole = new ArrayList<>();
		for (int i = 0; i < 25; i++)
		{
			whole.add(i);
		}
		data.put(LIST, whole);
		// PageInfo(20, 10) gives row offset 20 and 10 rows a page. Only rows 20 to 24 of the 25
		// are on the page, while getTotalRows still reports all 25.
		data.put("lorvemex.coreUI.PageInfo", new PageInfo(20, 10));
		assertEquals("Success", run(new ConvertToPagedList()));
		IPagedList<?> page = (IPagedList<?>) data.get("lorvemex.coreUI.PagedList");
		assertEquals(Arrays.asList(20, 21, 22, 23, 24), page);
		assertEquals(25, page.getTotalRows());
		// Moving the offset past the last of the 25 rows yields an empty page rather than an
		// error.
		page.setCurrentRowOffset(30);
		assertTrue(page.isEmpty());

		// A RowOffset entry overrides the PageInfo offset of 20, so the page holds rows 10 to 19
		// and the page size of 10 still applies.
		data.put("lorvemex.coreUI.RowOffset", 10);
		run(new ConvertToPagedList());
		assertEquals(whole.subList(10, 20), data.get("lorvemex.coreUI.PagedList"));
	}

	@Test
	void createsEmptyListsAtTheCriteriasPage() throws Exception
	{
		// CreateEmptyPagedList takes offset 40 and page size 20 from the criteria's PageInfo.
		// CreateEmptyPageableList then replaces the List entry with a pageable list at the same
		// offset.
		ListCriteria criteria = new ListCriteria();
		criteria.setPageInfo(new PageInfo(40, 20));
		data.put("lorvemex.coreUI.ListCriteria", criteria);
		assertEquals("Success", run(new CreateEmptyPagedList()));
		IPagedList<?> paged = (IPagedList<?>) data.get(LIST);
		assertEquals(40, paged.getCurrentRowOffset());
		assertEquals(20, paged.getRowsPerPage());
		assertEquals("Success", run(new CreateEmptyPageableList()));
		assertEquals(40, ((com.lorvemex.core.database.list.IPageableList<?>) data.get(LIST)).getCurrentRowOffset());
	}
}
