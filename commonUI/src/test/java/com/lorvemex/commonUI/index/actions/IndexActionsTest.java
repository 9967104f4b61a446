/*
 * Tests building, querying and pruning a search index over entities saved through the list-saving
 * action. Before each test, three products are stored and the index folder, index name and entity
 * type are put in the shared data. The search helper wraps one filter in list criteria, runs the
 * index search and returns the sorted ids of the hits. The first test covers the missing-index
 * outcomes, the build, word and price searches, and removing an entry; the second indexes a stored
 * email by its subject.
 */
package com.lorvemex.commonUI.index.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lorvemex.commonUI.HostedTest;
import com.lorvemex.commonUI.entities.processes.SaveEntityListAction;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.listFilters.ComparisonOperators;
import com.lorvemex.core.listFilters.IListFilter;
import com.lorvemex.core.listFilters.ListFilter;
import com.lorvemex.core.listFilters.MonetaryValueFilter;
import com.lorvemex.core.mail.store.EmailOutboundMessage;
import com.lorvemex.core.servers.ListCriteria;
import com.lorvemex.core.servers.PageInfo;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;

class IndexActionsTest extends HostedTest
{
	/**
	 * JUnit gives each test a new temporary folder, so every test starts without an index.
	 */
	@TempDir
	Path folder;

	@BeforeEach
	void storeProducts() throws Exception
	{
		// Prices are in pence: 2500, 12000 and 1500.
		data.setData(CoreUIDataTypes.LIST_DATA, Arrays.asList(new Product("p1", "Red wooden chair", 2500L),
			new Product("p2", "Oak table", 12000L), new Product("p3", "Wooden stool", 1500L)));
		run(new SaveEntityListAction());
		data.put("lorvemex.search.IndexDirectoryName", folder.toString());
		data.put("lorvemex.search.IndexName", "products");
		data.put("lorvemex.coreUI.EntityName", "product");
		data.put("lorvemex.coreUI.EntityNamespace", "urn:test");
	}

	/**
	 * Runs the index search for a single filter on the first page of 10 rows. It returns the hit
	 * ids sorted, so the assertions do not depend on the order the index yields them.
	 */
	private List<String> search(IListFilter filter) throws Exception
	{
		ListCriteria criteria = new ListCriteria(Arrays.asList(filter));
		criteria.setPageInfo(new PageInfo(0, 10));
		criteria.setMaxRows(0);
		data.setData(CoreUIDataTypes.LIST_CRITERIA_DATA, criteria);
		assertEquals("Success", run(new SearchEntityListIndexAction()));
		return ((List<?>) data.get("lorvemex.coreUI.List")).stream().map(e -> ((IKeyedListElement<?>) e).getKey().getId())
			.sorted().collect(Collectors.toList());
	}

	@Test
	void buildsSearchesAndPrunesAnIndexOfStoredEntities() throws Exception
	{
		// No index exists yet in the new folder, so the existence check fails.
		assertEquals("Fail", run(new CheckEntityListIndexExistAction()));
		data.put(CreateDatabaseListIndexAction.APPEND_TO_INDEX_DATA_NAME, true);
		// Appending needs an existing index, so asking to append gives NotFound.
		assertEquals("NotFound", run(new CreateDatabaseListIndexAction()));
		data.put(CreateDatabaseListIndexAction.APPEND_TO_INDEX_DATA_NAME, false);
		// Description is named as an analysed property, which the later CONTAINS search on it
		// relies on.
		data.put("lorvemex.search.AnalyzedIndexProperties", "description");
		assertEquals("Success", run(new CreateDatabaseListIndexAction()));
		assertEquals("Success", run(new CheckEntityListIndexExistAction()));

		ListFilter word = new ListFilter("description");
		word.setComparisonOperator(ComparisonOperators.CONTAINS);
		word.setValue("wooden");
		// "wooden" matches both "Red wooden chair" and "Wooden stool", whatever the case.
		assertEquals(List.of("p1", "p3"), search(word));
		MonetaryValueFilter price = new MonetaryValueFilter("price");
		price.setComparisonOperator(ComparisonOperators.GREATER_THAN_OR_EQUALS);
		price.setValue(2500L);
		// At or above 2500 keeps p1 (2500) and p2 (12000) and drops p3 (1500).
		assertEquals(List.of("p1", "p2"), search(price));
		price.setComparisonOperator(ComparisonOperators.EQUALS);
		assertEquals(List.of("p1"), search(price));

		ListFilter id = new ListFilter("productId");
		id.setValue("p1");
		// The exact productId search leaves p1 as the current list. The remove action then runs on
		// that data, and afterwards the word search finds p3 alone.
		search(id);
		assertEquals("Success", run(new RemoveFromEntityListIndexAction()));
		assertEquals(List.of("p3"), search(word));
	}

	@Test
	void searchesAnIndexOfStoredMails() throws Exception
	{
		EmailOutboundMessage mail = new EmailOutboundMessage();
		mail.setMessageId("m1");
		mail.setSubject("Your order");
		data.setData(CoreUIDataTypes.LIST_DATA, List.of(mail));
		// The mail is saved and indexed under its own entity name and namespace, which replace the
		// product settings from the set-up.
		run(new SaveEntityListAction());
		data.put("lorvemex.coreUI.EntityName", "emailOutboundMessage");
		data.put("lorvemex.coreUI.EntityNamespace", "http://www.lorvemex.com/core");
		data.put("lorvemex.search.AnalyzedIndexProperties", "subject");
		assertEquals("Success", run(new CreateDatabaseListIndexAction()));
		ListFilter word = new ListFilter("subject");
		word.setComparisonOperator(ComparisonOperators.CONTAINS);
		word.setValue("order");
		assertEquals(List.of("m1"), search(word));
	}
}
