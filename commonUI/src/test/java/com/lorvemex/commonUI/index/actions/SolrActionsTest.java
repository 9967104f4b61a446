/*
 * Runs the Solr-backed search, facet and delete actions against a Solr server built before each
 * test with four products. The actions reach the server through the Common.SolrUrl system
 * property. The search helper wraps filters in criteria sorted by price descending and returns
 * product ids in the order the action lists them. The tests cover word and price filters with
 * paging, year facet counts that leave out their own filter, and deleting documents by their
 * last-indexed value.
 */
package com.lorvemex.commonUI.index.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.Instant;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.lorvemex.commonUI.HostedTest;
import com.lorvemex.commonUI.facet.action.CreateFacetCountRequestsAction;
import com.lorvemex.commonUI.facet.action.CreateFacetNameCountRequestAction;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.database.list.IPageableList;
import com.lorvemex.core.index.facet.IFacetResult;
import com.lorvemex.core.index.solr.SolrStandInServer;
import com.lorvemex.core.listFilters.ComparisonOperators;
import com.lorvemex.core.listFilters.IListFilter;
import com.lorvemex.core.listFilters.ListFilter;
import com.lorvemex.core.listFilters.MonetaryValueFilter;
import com.lorvemex.core.servers.ListCriteria;
import com.lorvemex.core.servers.OrderByProperty;
import com.lorvemex.core.servers.PageInfo;
import com.lorvemex.core.servers.SortDirection;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;

class SolrActionsTest extends HostedTest
{
	private SolrStandInServer solr;

	@BeforeEach
	void startSolr() throws Exception
	{
		// Arguments come in field name and type pairs: productId string, description text, year
		// and price long, lastIndexed date.
		solr = new SolrStandInServer("productId", "string", "description", "text", "year", "long", "price", "long",
			"lastIndexed", "date");
		solr.add(Map.of("productId", "p1", "description", "Red wooden chair", "year", 2019L, "price", 2500L, "lastIndexed",
			Date.from(Instant.parse("2026-01-01T00:00:00Z"))));
		solr.add(Map.of("productId", "p2", "description", "Oak table", "year", 2018L, "price", 12000L, "lastIndexed",
			Date.from(Instant.parse("2026-03-01T00:00:00Z"))));
		// p3 has no lastIndexed value; the delete test shows it is removed along with p1.
		solr.add(Map.of("productId", "p3", "description", "Wooden stool", "year", 2020L, "price", 1500L));
		solr.add(Map.of("productId", "p4", "description", "Wooden bench", "year", 2021L, "price", 4000L, "lastIndexed",
			Date.from(Instant.parse("2026-06-01T00:00:00Z"))));
		// The server's URL is published as a system property for the actions to read, and it is
		// cleared after each test.
		System.setProperty("Common.SolrUrl", solr.getUrl());
		data.put("lorvemex.search.IndexName", "products");
		data.put("lorvemex.coreUI.EntityName", Product.QNAME.getLocalPart());
		data.put("lorvemex.coreUI.EntityNamespace", "urn:test");
	}

	@AfterEach
	void stopSolr()
	{
		// The property is cleared before closing so that nothing run later picks up a closed
		// server's URL.
		System.clearProperty("Common.SolrUrl");
		solr.close();
	}

	/**
	 * Runs the Solr search with the given page and filters, up to 100 rows, sorted by price
	 * descending. It returns product ids in list order, taken from each element's Product.Key.
	 */
	private List<String> search(PageInfo page, IListFilter... filters) throws Exception
	{
		ListCriteria criteria = new ListCriteria(Arrays.asList(filters));
		criteria.setPageInfo(page);
		criteria.setMaxRows(100);
		// The price sort fixes the order the assertions compare, for example p4 (4000) before p1
		// (2500).
		criteria.addOrderByProperty(new OrderByProperty("price", SortDirection.DESCENDING));
		data.setData(CoreUIDataTypes.LIST_CRITERIA_DATA, criteria);
		assertEquals("Success", run(new SolrjSearchEntityListIndexAction()));
		return ((List<?>) data.get("lorvemex.coreUI.List")).stream()
			.map(e -> ((Product.Key) ((IKeyedListElement<?>) e).getKey()).getProductId()).collect(Collectors.toList());
	}

	private static ListFilter wooden()
	{
		ListFilter word = new ListFilter("description");
		word.setComparisonOperator(ComparisonOperators.CONTAINS);
		word.setValue("wooden");
		return word;
	}

	@Test
	void searchesByWordAndPriceRangeSortedAndPaged() throws Exception
	{
		MonetaryValueFilter price = new MonetaryValueFilter("price");
		price.setComparisonOperator(ComparisonOperators.GREATER_THAN_OR_EQUALS);
		price.setValue(2000L);
		// "wooden" matches p1, p3 and p4. The price floor of 2000 drops p3 (1500), which leaves p4
		// and then p1.
		assertEquals(List.of("p4", "p1"), search(new PageInfo(0, 10), wooden(), price));
		// The three wooden hits by price are p4, p1, p3. PageInfo(1, 1) returns the single row p1,
		// while the list still reports all 3 matches as its total.
		assertEquals(List.of("p1"), search(new PageInfo(1, 1), wooden()));
		assertEquals(3, ((IPageableList<?>) data.get("lorvemex.coreUI.List")).getTotalRows());
		price.setComparisonOperator(ComparisonOperators.EQUALS);
		price.setValue(2500L);
		// EQUALS on the monetary filter matches the exact value 2500, that is p1.
		assertEquals(List.of("p1"), search(new PageInfo(0, 10), price));
	}

	@Test
	void facetCountsExcludeTheirOwnFilterAndKeepTheMinimum() throws Exception
	{
		// The facet requests are set up before searching, with a minimum count of 1 and a facet on
		// year. The search then stores its facet result under lorvemex.search.FacetResult.
		data.put("lorvemex.facet.MinCount", 1);
		assertEquals("Success", run(new CreateFacetCountRequestsAction()));
		data.put("lorvemex.search.FacetName", "year");
		assertEquals("Success", run(new CreateFacetNameCountRequestAction()));
		ListFilter year = new ListFilter("year");
		year.setValues(new Object[] {2020L});

		assertEquals(List.of("p3"), search(new PageInfo(0, 10), wooden(), year));
		IFacetResult result = (IFacetResult) data.get("lorvemex.search.FacetResult");
		// Although the year filter keeps p3 alone, the year facet counts 2019, 2020 and 2021 once
		// each, so the facet ignores its own filter. 2018 would count 0 because p2 is not wooden,
		// and the minimum of 1 leaves it out.
		assertEquals("year 2019=1 2020=1 2021=1", result.getFacetFields().stream().map(f -> f.getName() + f.getFacetCounts()
			.stream().map(c -> " " + c.getFacetValue() + "=" + c.getHitCount()).collect(Collectors.joining())).collect(Collectors.joining()));

		// NOT_EQUALS 2020 removes p3 from the wooden hits, leaving p4 and then p1 by price.
		year.setComparisonOperator(ComparisonOperators.NOT_EQUALS);
		assertEquals(List.of("p4", "p1"), search(new PageInfo(0, 10), wooden(), year));
	}

	@Test
	void deletesDocumentsIndexedBeforeTheGivenDate() throws Exception
	{
		// Documents whose lastIndexed is before this cutoff are deleted. That means p1, with an
		// earlier value, and p3, with no value at all. p2, indexed exactly at the cutoff, stays
		// along with p4.
		data.put("lorvemex.index.LastIndexed", Date.from(Instant.parse("2026-03-01T00:00:00Z")));
		assertEquals("Success", host.runDeclared(new DeleteSolrjDocumentsAction()).getName());
		assertEquals(List.of("p2", "p4"), solr.getDocuments().stream().map(d -> d.get("productId")).collect(Collectors.toList()));
	}
}
