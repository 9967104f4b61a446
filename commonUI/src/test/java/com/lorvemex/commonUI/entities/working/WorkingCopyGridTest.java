/*
 * Exercises the working-copy actions over the fixture grid. They list stored rows with their
 * stock, create and default empty rows, copy keys to associated entities, count, cancel and remove
 * selected rows, complete empty rows, validate, commit and discard. Most tests start from
 * editGrid, which leaves three working entries: A modified, B deleted and C new. The table
 * manager's listWorking reads those session entries apart from the stored records, while list()
 * shows them laid over the stored data.
 */
package com.lorvemex.commonUI.entities.working;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvemex.commonUI.entities.working.workingColumn.WorkingColumn;
import com.lorvemex.commonUI.list.SelectionMap;
import com.lorvemex.core.database.NoSuchRecordException;
import com.lorvemex.core.el.ApplicationProcessELEvaluator;
import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.listFilters.ObjectValueFilter;
import com.lorvemex.core.servers.ListCriteria;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.workingCopy.IWorkingCopyTableManager;
import com.lorvemex.core.workingCopy.data.IWorkingCopyDataEntry;
import com.lorvemex.core.workingCopy.data.IWorkingCopyDataEntry.Status;
import com.lorvemex.core.workingCopy.data.IWorkingCopyDataEntryKey;
import com.lorvemex.core.workingCopy.def.IWorkingCopyEntityDef;
import com.lorvemex.core.workingCopy.def.IWorkingCopyTableDef;
import com.lorvemex.coreUI.processes.IFormErrors;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

class WorkingCopyGridTest extends WorkingCopyFixture
{
	/** Marks the selected rows deleted in the working copy. */
	static class MarkRemovesAction extends AbstractApplyRemovesAction
	{
		private static final long serialVersionUID = 1L;

		/**
		 * Handles one key passed by the base action: it loads the working entry, marks it DELETED
		 * and saves it back, so stored data changes only on commit. The checked exception from
		 * setStatus is wrapped because this method declares only DatabaseException.
		 */
		@Override
		protected void handleDelete(IWorkingCopyTableManager manager, IWorkingCopyDataEntryKey key) throws com.lorvemex.core.database.DatabaseException
		{
			IWorkingCopyDataEntry entry = manager.getWorkingCopyEntry(key);
			try
			{
				entry.setStatus(Status.DELETED);
			}
			catch (Exception e)
			{
				throw new IllegalStateException(e);
			}
			manager.saveWorkingCopyEntry(entry);
		}
	}

	/**
	 * Marks each given row's key true and stores the map under the selection entry, replacing any
	 * earlier selection.
	 */
	private SelectionMap<IWorkingCopyDataEntryKey> select(IWorkingCopyDataEntry... rows)
	{
		SelectionMap<IWorkingCopyDataEntryKey> map = new SelectionMap<IWorkingCopyDataEntryKey>();
		for (IWorkingCopyDataEntry row : rows)
		{
			map.put(row.getKey(), true);
		}
		data.put("lorvemex.commonUI.SelectionMap", map);
		return map;
	}

	/** A edited, B removed, C added (completed from an empty row): saved to the working copy. */
	private void editGrid() throws Exception
	{
		List<IWorkingCopyDataEntry> rows = list();
		// Changes only the listed object. The edit reaches the working copy when
		// ApplyWorkingCopyChangesAction saves the list at the end.
		item(row(rows, "A")).setPrice(130L);
		select(row(rows, "B"));
		// B is marked deleted in the working copy at once, before the other changes are applied.
		run(new MarkRemovesAction());
		IWorkingCopyDataEntry added = emptyRows(1).get(0);
		item(added).setItemCode("C");
		item(added).setName("Cherry");
		rows.add(added);
		data.put("lorvemex.coreUI.List", rows);
		data.put("lorvemex.commonUI.WorkingCopyRowValidator", ItemRowValidator.class.getName());
		// The validator is named by class so the action can tell complete rows; the rows to keep
		// come back as ModifiedList and become the list for later steps.
		run(new CompleteEmptyEntriesAction());
		data.put("lorvemex.coreUI.List", data.get("lorvemex.commonUI.ModifiedList"));
		// Copies C's code into its empty stock before saving, so that stock later commits under
		// key C.
		run(new UpdateForeignKeysAction());
		run(new ApplyWorkingCopyChangesAction());
	}

	@Test
	void definesSessionAndTable() throws Exception
	{
		// The session id is the prefix "USER|" followed by the user name.
		assertEquals("USER|tester", session.getSessionId());
		IWorkingCopyTableDef table = manager.getTableDefinition("items");
		// Index 1 is the second definition made in the fixture, the stock one, whose parent must
		// be the principal.
		IWorkingCopyEntityDef child = table.getAllEntityDefs().get(1);
		assertSame(table.getPrincipalEntityDef(), child.getParentEntityDef());
		assertEquals("itemCode", child.getJoinProperties().get(0).getToProperty());
	}

	@Test
	void listsStoredRowsWithTheirAssociatedEntities() throws Exception
	{
		List<IWorkingCopyDataEntry> rows = list();
		assertEquals(2, rows.size());
		assertEquals(7, stock(row(rows, "A")).getQuantity());
		// B has no stock: an empty one is added with the column default and the foreign key
		assertEquals(0, stock(row(rows, "B")).getQuantity());
		assertEquals("B", stock(row(rows, "B")).getItemCode());
		// Filling in the empty stock does not count as a change to the row.
		assertEquals(Status.UNCHANGED, row(rows, "B").getStatus());
	}

	@Test
	void savesChangedAndNewRowsOnly() throws Exception
	{
		editGrid();
		List<IWorkingCopyDataEntry> working = manager.listWorking(session, new ListCriteria());
		// B, though deleted, stays in the working copy alongside A and C until commit or discard.
		assertEquals(3, working.size());
		assertEquals(Status.MODIFIED, row(working, "A").getStatus());
		assertEquals(Status.NEW, row(working, "C").getStatus());
		assertEquals(Status.DELETED, row(working, "B").getStatus());
		// A fresh list lays A's working entry over the stored item, so it shows the edited price.
		assertEquals(130L, item(row(list(), "A")).getPrice());
	}

	@Test
	void listsAnEditedRowAsModified() throws Exception
	{
		editGrid();
		List<IWorkingCopyDataEntry> rows = list();
		assertEquals(Status.MODIFIED, row(rows, "A").getStatus());
		assertEquals(130L, item(row(rows, "A")).getPrice());
	}

	@Test
	void listsWorkingRowsByStatus() throws Exception
	{
		editGrid();
		// Filters on the entry's status property with the single value NEW, which leaves only C.
		ListCriteria criteria = new ListCriteria();
		ObjectValueFilter status = new ObjectValueFilter("status");
		status.setValues(new Object[] {Status.NEW});
		criteria.getFilters().add(status);
		data.put("lorvemex.coreUI.ListCriteria", criteria);
		// Unlike list(), this action reads working entries only, so stored rows with no working
		// entry are left out.
		assertEquals("Success", run(new ListWorkingCopyOnlyAction()));
		List<IWorkingCopyDataEntry> rows = data.getData("lorvemex.coreUI.List");
		assertEquals(1, rows.size());
		assertEquals("Cherry", item(rows.get(0)).getName());
	}

	@Test
	void createsEmptyRowsWithDefaults() throws Exception
	{
		List<IWorkingCopyDataEntry> rows = emptyRows(2);
		assertEquals(2, rows.size());
		assertEquals(Status.EMPTY, rows.get(1).getStatus());
		// The empty row's stock takes the quantity column default of 0.
		assertEquals(0, stock(rows.get(1)).getQuantity());
	}

	@Test
	void appliesChangedDefaultsToEmptyRows() throws Exception
	{
		List<IWorkingCopyDataEntry> rows = list();
		rows.addAll(emptyRows(1));
		data.put("lorvemex.coreUI.List", rows);
		// The old defaults are price "0.50" and quantity 0. The new set changes price to "0.99",
		// keeps quantity at 0, and lets the user default both.
		data.put("lorvemex.commonUI.OriginalDefaults", set("old", column(Item.QNAME, "price", "0.50"), column(ItemStock.QNAME, "quantity", 0)));
		WorkingColumn price = column(Item.QNAME, "price", "0.99");
		WorkingColumn quantity = column(ItemStock.QNAME, "quantity", 0);
		price.setUserCanDefault(true);
		quantity.setUserCanDefault(true);
		data.put("lorvemex.commonUI.WorkingColumnSet", set("new", price, quantity));
		// Row 2 is the empty row after A and B; here the user has typed 3 as its quantity.
		stock(rows.get(2)).setQuantity(3);
		assertEquals("Success", run(new ApplyDefaultsAction()));
		// The text default "0.99" ends up as 99 in the Long price.
		assertEquals(99L, item(rows.get(2)).getPrice());
		// an unchanged default leaves the user's value; stored rows are not defaulted
		assertEquals(3, stock(rows.get(2)).getQuantity());
		assertEquals(120L, item(row(rows, "A")).getPrice());
	}

	@Test
	void copiesParentKeysToAssociatedEntities() throws Exception
	{
		// The stock's code starts unset; the action must copy the item's code into it.
		List<IWorkingCopyDataEntry> rows = emptyRows(1);
		item(rows.get(0)).setItemCode("D");
		assertEquals("Success", run(new UpdateForeignKeysAction()));
		assertEquals("D", stock(rows.get(0)).getItemCode());
	}

	@Test
	void dropsEmptyRowsThatHoldOnlyDefaults() throws Exception
	{
		List<IWorkingCopyDataEntry> rows = emptyRows(2);
		IWorkingCopyDataEntry edited = rows.get(1);
		item(edited).setName("Date");
		data.put("lorvemex.coreUI.Object", rows);
		data.put("lorvemex.coreUI.Collection", new ArrayList<Object>());
		// The row holding only defaults is dropped, and the edited row is added as the same
		// object, not a copy.
		assertEquals("Success", run(new AddToCollectionIgnoreEmptyAction()));
		List<?> collection = (List<?>) data.get("lorvemex.coreUI.Collection");
		assertEquals(1, collection.size());
		assertSame(edited, collection.get(0));
	}

	@Test
	void cancelsSelectedRows() throws Exception
	{
		editGrid();
		// Cancelling A removes its working entry, leaving B and C, and the listed price falls back
		// to the stored 120.
		select(row(manager.listWorking(session, null), "A"));
		assertEquals("Success", run(new CancelRowsAction()));
		assertEquals(2, manager.listWorking(session, null).size());
		assertEquals(120L, item(row(list(), "A")).getPrice());
	}

	/** A selection of plain Boolean values, as a check box bound to a map leaves it. */
	@Test
	void leavesRowsMappedToFalse() throws Exception
	{
		editGrid();
		List<IWorkingCopyDataEntry> working = manager.listWorking(session, null);
		// A plain HashMap of Booleans in place of a SelectionMap, where A mapped to false must
		// count as unselected.
		Map<IWorkingCopyDataEntryKey, Boolean> map = new HashMap<IWorkingCopyDataEntryKey, Boolean>();
		map.put(row(working, "A").getKey(), false);
		map.put(row(working, "C").getKey(), true);
		data.put("lorvemex.commonUI.SelectionMap", map);
		data.put("lorvemex.coreUI.List", working);
		run(new CountSelectedKeys());
		// Only C, mapped to true, is counted.
		assertEquals(1, (Integer) data.get("lorvemex.commonUI.SelectedCount"));
		run(new MarkRemovesAction());
		// A, mapped to false, is left as it was by the remove action and is still MODIFIED.
		assertEquals(Status.MODIFIED, row(manager.listWorking(session, null), "A").getStatus());
		assertEquals("Success", run(new CancelRowsAction()));
		// Cancelling with the same map keeps A's edit, so its price stays 130.
		assertEquals(130L, item(row(list(), "A")).getPrice());
	}

	@Test
	void countsSelectedRows() throws Exception
	{
		List<IWorkingCopyDataEntry> rows = list();
		select(row(rows, "B"));
		assertEquals("Success", run(new CountSelectedKeys()));
		assertEquals(1, (Integer) data.get("lorvemex.commonUI.SelectedCount"));
	}

	@Test
	void completesEmptyRowsFromStoredOnes() throws Exception
	{
		List<IWorkingCopyDataEntry> rows = emptyRows(1);
		item(rows.get(0)).setItemCode("A");
		item(rows.get(0)).setName("Apricot");
		data.put("lorvemex.commonUI.WorkingCopyRowValidator", ItemRowValidator.class.getName());
		// Code A matches a stored item, so the row is completed from it. The typed name stays,
		// price 120 and stock 7 come from storage, and the status is MODIFIED. The original empty
		// row is listed in RemovedEntries.
		assertEquals("Success", run(new CompleteEmptyEntriesAction()));
		List<IWorkingCopyDataEntry> modified = data.getData("lorvemex.commonUI.ModifiedList");
		assertEquals(Status.MODIFIED, modified.get(0).getStatus());
		assertEquals("Apricot", item(modified.get(0)).getName());
		assertEquals(120L, item(modified.get(0)).getPrice());
		assertEquals(7, stock(modified.get(0)).getQuantity());
		assertSame(rows.get(0), ((List<?>) data.get("lorvemex.commonUI.RemovedEntries")).get(0));
	}

	@Test
	void validatesTheWorkingRows() throws Exception
	{
		editGrid();
		List<IWorkingCopyDataEntry> rows = list();
		item(row(rows, "A")).setName("");
		data.put("lorvemex.coreUI.List", rows);
		// Saves the blank name into the working copy so that validation, which reads the working
		// rows, sees it.
		run(new ApplyWorkingCopyChangesAction());
		data.put("lorvemex.commonUI.WorkingCopyRowValidator", ItemRowValidator.class.getName());
		// Returns Invalid and leaves only the rows with errors in the list. Field errors are keyed
		// by property name, and the row message by the row's id.
		assertEquals("Invalid", run(new ValidateWorkingCopy()));
		List<IWorkingCopyDataEntry> invalid = data.getData("lorvemex.coreUI.List");
		assertEquals(1, invalid.size());
		assertEquals("A", item(invalid.get(0)).getItemCode());
		IFormErrors errors = data.getData("lorvemex.coreUI.ErrorMessages");
		assertEquals("A value is required", errors.getFieldErrors().get("name"));
		assertEquals("This row has errors", errors.getFieldErrors().get(invalid.get(0).getId()));
	}

	@Test
	void rowsWithWarningsOnlyAreValid() throws Exception
	{
		List<IWorkingCopyDataEntry> rows = list();
		data.put("lorvemex.commonUI.WorkingCopyRowValidator", ItemRowValidator.class.getName());
		// B's NO_STOCK warning, raised by its defaulted quantity of 0, is only a warning. The
		// action therefore succeeds and the list of rows with errors is empty.
		assertEquals("Success", run(new ValidateListAction()));
		IFormErrors warnings = data.getData("lorvemex.coreUI.WarningMessages");
		assertEquals("This row has warnings", warnings.getFieldErrors().get(row(rows, "B").getId()));
		assertTrue(((List<?>) data.get("lorvemex.coreUI.List")).isEmpty());
	}

	@Test
	void commitsTheWorkingCopyToTheDatabase() throws Exception
	{
		editGrid();
		// Commit writes A's new price, deletes B, and adds C with its stock.
		assertEquals("Success", run(new CommitWorkingCopyAction()));
		assertEquals(130L, items.load(new Item.Key("A"), LockType.READ_LOCK).getPrice());
		assertThrows(NoSuchRecordException.class, () -> items.load(new Item.Key("B"), LockType.READ_LOCK));
		assertEquals("Cherry", items.load(new Item.Key("C"), LockType.READ_LOCK).getName());
		assertEquals(0, stock.load(new ItemStock.Key("C"), LockType.READ_LOCK).getQuantity());
		// The action also lists the entities it deleted and saved. Afterwards the session holds no
		// working entries.
		assertEquals(1, ((List<IEntity>) data.get("lorvemex.coreUI.DeletedEntitiesList")).size());
		assertEquals(4, ((List<IEntity>) data.get("lorvemex.coreUI.SavedEntitiesList")).size());
		assertTrue(manager.listWorking(session, null).isEmpty());
	}

	@Test
	void discardLeavesTheDatabaseAsItWas() throws Exception
	{
		editGrid();
		// Discard empties the working copy and leaves the stored records untouched.
		assertEquals("Success", run(new DiscardWorkingCopyAction()));
		assertTrue(manager.listWorking(session, null).isEmpty());
		List<IWorkingCopyDataEntry> rows = list();
		assertEquals(2, rows.size());
		assertEquals(120L, item(row(rows, "A")).getPrice());
	}

	@Test
	void viewsFindTheRowsThatHoldOnlyDefaults() throws Exception
	{
		// The evaluator resolves wc:isDefault against the input data named set and row.
		ApplicationProcessELEvaluator el = new ApplicationProcessELEvaluator();
		el.addInputData("set", columns);
		el.addInputData("row", emptyRows(1).get(0));
		// A fresh empty row holds only column defaults, while stored row A does not.
		assertEquals(Boolean.TRUE, el.evaluate("#{wc:isDefault(set, row)}", Boolean.class.getName()));
		IWorkingCopyDataEntry edited = row(list(), "A");
		el.addInputData("row", edited);
		assertEquals(Boolean.FALSE, el.evaluate("#{wc:isDefault(set, row)}", Boolean.class.getName()));
		// a virtual column first, with or without its default value, leaves the later columns checked
		WorkingColumn virtual = column(Item.QNAME, "name", "none");
		virtual.setVirtual(true);
		el.addInputData("set", set("virtual", virtual, column(Item.QNAME, "itemCode", null)));
		assertEquals(Boolean.FALSE, el.evaluate("#{wc:isDefault(set, row)}", Boolean.class.getName()));
		edited.getVirtualConstituents().put("item", "none");
		assertEquals(Boolean.FALSE, el.evaluate("#{wc:isDefault(set, row)}", Boolean.class.getName()));
	}

	@Test
	void anInnerJoinLeavesOutRowsWithoutTheAssociatedEntity() throws Exception
	{
		// Defines the stock entity again with an inner join. The parent, from and to properties
		// left in data by the fixture still apply.
		data.put("lorvemex.coreUI.JoinType", "INNER_JOIN");
		run(new CreateWorkingCopyEntityDefAction());
		// Drops the first associated definition, the fixture's, so the inner-joined one added just
		// before is used.
		manager.getTableDefinition("items").getPrincipalEntityDef().getAssociatedEntities().remove(0);
		// With no empty constituents added, B has no stock and drops out of the inner join.
		data.put("lorvemex.commonUI.AddEmptyConstituents", Boolean.FALSE);
		run(new ListWorkingCopyAction());
		List<IWorkingCopyDataEntry> rows = data.getData("lorvemex.coreUI.List");
		assertEquals(1, rows.size());
		assertEquals(7, stock(row(rows, "A")).getQuantity());
	}
}
