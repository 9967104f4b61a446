/*
 * Exercises the copy and paste actions of the working-copy grid, plus the column-set list actions,
 * against the rows and column sets inherited from WorkingCopyFixture. Each action reads its inputs
 * from the shared data map and writes its results back to it, and run returns its outcome string.
 * Copy turns the selected rows into tab-separated text and quotes awkward values. Paste goes
 * through three steps: it splits the text into rows, chooses a column mapping by width or by name,
 * and then applies that mapping to build new rows or report the first rule broken.
 */
package com.lorvemex.commonUI.entities.working;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvemex.commonUI.entities.working.workingColumn.IWorkingColumn;
import com.lorvemex.commonUI.entities.working.workingColumn.WorkingColumn;
import com.lorvemex.commonUI.entities.working.workingColumnSet.IWorkingColumnSet;
import com.lorvemex.commonUI.list.SelectionMap;
import com.lorvemex.commonUI.list.processes.CreateSelectionMapAction;
import com.lorvemex.core.localisation.ILocale;
import com.lorvemex.core.servers.ListCriteria;
import com.lorvemex.core.workingCopy.data.IWorkingCopyDataEntry;
import com.lorvemex.coreUI.processes.IFormErrors;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class WorkingCopyPasteTest extends WorkingCopyFixture
{
	/**
	 * Gives every test a UK user locale, which is why copied prices come out with a pound sign and
	 * pasted prices and dates are read under that locale.
	 */
	@BeforeEach
	void locale()
	{
		data.put("lorvemex.coreUI.UserLocale", (ILocale) () -> Locale.UK);
	}

	/** Splits the text and picks the paste mapping, as the paste process does. */
	private String paste(String text, IWorkingColumnSet... mappings) throws Exception
	{
		// The order of the steps matters: SetupMappingForPasteAction chooses a mapping from the
		// split PastedList, so the split must run first. Only the outcome of the final apply step
		// is returned; the outcomes of the two earlier steps are dropped.
		data.put("lorvemex.commonUI.PastedValue", text);
		run(new SplitPastedDataAction());
		data.put("lorvemex.commonUI.PasteMappings", Arrays.asList(mappings));
		data.put("lorvemex.commonUI.MasterWorkingColumnSet", columns);
		run(new SetupMappingForPasteAction());
		return run(new VerifyAndApplyPasteMapping());
	}

	@Test
	void copiesRowsAsTabSeparatedText() throws Exception
	{
		List<IWorkingCopyDataEntry> rows = list();
		// the selection as the list jobs make it
		data.put("lorvemex.coreUI.Collection", Arrays.asList(row(rows, "A").getKey()));
		// Turns the Collection of row keys into the SelectionMap that the copy action reads, here
		// holding only row A.
		run(new CreateSelectionMapAction());
		SelectionMap<?> selection = (SelectionMap<?>) data.get("lorvemex.commonUI.SelectionMap");
		data.put("lorvemex.commonUI.CopyMapping", columns);
		data.put("lorvemex.coreUI.ListCriteria", new ListCriteria());
		assertEquals("Success", run(new CreateStringForCopyAction()));
		// Only row A is copied, its cells in the master set's column order, and the line ends with
		// a newline even though it is the last line.
		assertEquals("A\tApple\t£1.20\t7\n", data.get("lorvemex.commonUI.CopyValue"));
		// With select-all set, every row is copied whatever the Collection holds. Row B has no
		// quantity, so its last cell is empty but the tab before it stays, giving "\t\n".
		selection.setSelectAll(true);
		run(new CreateStringForCopyAction());
		assertEquals("A\tApple\t£1.20\t7\nB\tBean\t£0.45\t\n", data.get("lorvemex.commonUI.CopyValue"));
	}

	@Test
	void quotesACopiedValueThatHoldsANewline() throws Exception
	{
		// The name holds both a double quote and a newline, the two characters that force quoting.
		items.save(new Item("N", "5\" nails\nbox", 300L));
		data.put("lorvemex.coreUI.Collection", Arrays.asList(row(list(), "N").getKey()));
		run(new CreateSelectionMapAction());
		data.put("lorvemex.commonUI.CopyMapping", set("copy", column(Item.QNAME, "itemCode", null), column(Item.QNAME, "name", null)));
		data.put("lorvemex.coreUI.ListCriteria", new ListCriteria());
		assertEquals("Success", run(new CreateStringForCopyAction()));
		// The value with the newline is wrapped in double quotes and its inner quote is doubled,
		// so 5" becomes "5"".
		assertEquals("N\t\"5\"\" nails\nbox\"\n", data.get("lorvemex.commonUI.CopyValue"));
	}

	@Test
	void splitsPastedRowsAndPadsThem() throws Exception
	{
		// The quoted second cell keeps its newline, and the blank line between the rows does not
		// become a row of its own.
		data.put("lorvemex.commonUI.PastedValue", "A\t\"two\nlines\"\n\nB");
		assertEquals("Success", run(new SplitPastedDataAction()));
		List<String[]> rows = data.getData("lorvemex.commonUI.PastedList");
		assertEquals(2, rows.size());
		assertArrayEquals(new String[] {"A", "\"two\nlines\""}, rows.get(0));
		// Row B has one cell and is padded with null to the two-cell width of row A.
		assertArrayEquals(new String[] {"B", null}, rows.get(1));
	}

	@Test
	void splitsRowsEndingInCarriageReturnAndNewline() throws Exception
	{
		data.put("lorvemex.commonUI.PastedValue", "A\tApple\r\nB\tBean\r\n");
		run(new SplitPastedDataAction());
		List<String[]> rows = data.getData("lorvemex.commonUI.PastedList");
		// The carriage return before each newline does not end up in the last cell of its row.
		assertArrayEquals(new String[] {"A", "Apple"}, rows.get(0));
		assertArrayEquals(new String[] {"B", "Bean"}, rows.get(1));
	}

	@Test
	void picksTheMappingThatFitsThePastedWidth() throws Exception
	{
		IWorkingColumnSet fit = set("fit", column(Item.QNAME, "itemCode", null), column(Item.QNAME, "name", null),
			column(ItemStock.QNAME, "quantity", null));
		IWorkingColumnSet wide = set("wide", column(Item.QNAME, "itemCode", null), column(Item.QNAME, "name", null),
			column(Item.QNAME, "price", null), column(ItemStock.QNAME, "quantity", null));
		// The pasted row has three cells. The wide set has four columns and the fit set has three,
		// so fit is picked even though wide is listed first.
		data.put("lorvemex.commonUI.PastedList", Collections.singletonList(new String[] {"D", "Date", "4"}));
		data.put("lorvemex.commonUI.PasteMappings", Arrays.asList(wide, fit));
		data.put("lorvemex.commonUI.MasterWorkingColumnSet", columns);
		assertEquals("Success", run(new SetupMappingForPasteAction()));
		IWorkingColumnSet chosen = data.getData("lorvemex.commonUI.PasteMapping");
		assertEquals("fit", chosen.getName());
		// the master's default comes in where the mapping has none
		assertEquals(0, chosen.getWorkingColumns().get(2).getDefaultValue());
		// A set name overrides the width match. The fourth column of wide has no pasted cell, so
		// it is unmapped (-1) in the chosen copy, while wide itself keeps 0. The action therefore
		// changes a copy and leaves the stored set alone.
		data.put("lorvemex.commonUI.MappingSetName", "wide");
		run(new SetupMappingForPasteAction());
		chosen = data.getData("lorvemex.commonUI.PasteMapping");
		assertEquals(-1, chosen.getWorkingColumns().get(3).getMapToColumn());
		assertEquals(0, wide.getWorkingColumns().get(3).getMapToColumn());
	}

	@Test
	void pastesCellsIntoNewRowsInColumnOrder() throws Exception
	{
		IWorkingColumnSet mapping = set("paste", column(Item.QNAME, "itemCode", null), column(Item.QNAME, "name", null),
			column(Item.QNAME, "price", null));
		assertEquals("Success", paste("D\tDate\t1.25\nE\tElder\t£2", mapping));
		List<IWorkingCopyDataEntry> rows = data.getData("lorvemex.coreUI.List");
		assertEquals(2, rows.size());
		assertEquals("Date", item(rows.get(0)).getName());
		// Prices are held in hundredths: "1.25" becomes 125, and "£2" becomes 200, so the currency
		// sign is accepted.
		assertEquals(125L, item(rows.get(0)).getPrice());
		assertEquals(200L, item(rows.get(1)).getPrice());
	}

	@Test
	void aPastedRowThatBreaksARuleIsShown() throws Exception
	{
		IWorkingColumnSet mapping = set("paste", column(Item.QNAME, "itemCode", null), column(Item.QNAME, "name", null));
		// The second row's name is a single space, which breaks a rule even though row F passed.
		// The outcome is Invalid and the whole paste stops there.
		assertEquals("Invalid", paste("F\tFig\nG\t ", mapping));
		// DisplayRow holds the raw cells of the row that failed, and the error is keyed by its
		// field name.
		assertArrayEquals(new String[] {"G", " "}, (String[]) data.get("lorvemex.commonUI.DisplayRow"));
		assertTrue(((IFormErrors) data.get("lorvemex.coreUI.ErrorMessages")).getFieldErrors().containsKey("name"));
	}

	@Test
	void aPastedNumberThatDoesNotParseIsAFieldError() throws Exception
	{
		IWorkingColumnSet mapping = set("paste", column(Item.QNAME, "itemCode", null), column(Item.QNAME, "name", null),
			column(ItemStock.QNAME, "quantity", null));
		// "ten" cannot be parsed as a quantity, so the failure is reported against that field
		// rather than thrown.
		assertEquals("Invalid", paste("H\tHaw\tten", mapping));
		assertTrue(((IFormErrors) data.get("lorvemex.coreUI.ErrorMessages")).getFieldErrors().containsKey("quantity"));
	}

	@Test
	void aPastedTwoDigitYearIsInThisCentury() throws Exception
	{
		IWorkingColumnSet mapping = set("paste", column(Item.QNAME, "itemCode", null), column(Item.QNAME, "name", null),
			column(Item.QNAME, "launchDate", null));
		// Both the numeric form and the written form give the two-digit year 21, and both must
		// come out in 2021.
		assertEquals("Success", paste("K\tKiwi\t05-03-21\nL\tLime\t5 March 21", mapping));
		List<IWorkingCopyDataEntry> rows = data.getData("lorvemex.coreUI.List");
		Calendar launch = Calendar.getInstance();
		launch.setTime(item(rows.get(0)).getLaunchDate());
		assertEquals(2021, launch.get(Calendar.YEAR));
		launch.setTime(item(rows.get(1)).getLaunchDate());
		assertEquals(2021, launch.get(Calendar.YEAR));
	}

	@Test
	void selectsAColumnSetByName() throws Exception
	{
		IWorkingColumnSet other = set("other");
		// The fixture's columns set is the entry named grid, so it is found by name even though it
		// is second in the list.
		data.put("lorvemex.coreUI.List", Arrays.asList(other, columns));
		data.put("lorvemex.commonUI.MappingSetName", "grid");
		assertEquals("Success", run(new SelectWorkingColumnSetByName()));
		assertSame(columns, data.get("lorvemex.commonUI.WorkingColumnSet"));
		data.put("lorvemex.commonUI.MappingSetName", "none");
		assertEquals("Invalid", run(new SelectWorkingColumnSetByName()));
	}

	@Test
	void removesAColumnSetByName() throws Exception
	{
		IWorkingColumnSet other = set("other");
		data.put("lorvemex.coreUI.List", new ArrayList<IWorkingColumnSet>(Arrays.asList(other, set("grid"))));
		// Only the set named grid is removed. It is a new object rather than the fixture's own
		// set, and other is left in place.
		assertEquals("Success", run(new RemoveFromWorkingColumnList()));
		assertEquals(Arrays.asList(other), data.get("lorvemex.coreUI.List"));
	}

	@Test
	void updatesAColumnSetKeepingOnlyItsOwnDefaults() throws Exception
	{
		IWorkingColumnSet other = set("other");
		WorkingColumn quantity = column(ItemStock.QNAME, "quantity", 0);
		WorkingColumn price = column(Item.QNAME, "price", "1.00");
		data.put("lorvemex.commonUI.WorkingColumnSet", set("grid", quantity, price));
		data.put("lorvemex.commonUI.MasterWorkingColumnSet", columns);
		data.put("lorvemex.coreUI.List", new ArrayList<IWorkingColumnSet>(Arrays.asList(other, set("grid"))));
		// The stored grid entry is replaced rather than added to, so the list still holds two
		// sets. The updated set ends up first, and it holds the very column objects that were
		// passed in.
		assertEquals("Success", run(new UpdateWorkingColumnList()));
		List<IWorkingColumnSet> sets = data.getData("lorvemex.coreUI.List");
		assertEquals(2, sets.size());
		IWorkingColumn first = sets.get(0).getWorkingColumns().get(0);
		assertSame(quantity, first);
		// the master holds the same default, so the set's own copy goes
		assertEquals(null, quantity.getDefaultValue());
		// Price keeps its "1.00" default because, unlike quantity, that default was not cleared as
		// a duplicate of the master's.
		assertEquals("1.00", price.getDefaultValue());
	}
}
