/*
 * Builds list criteria through the criteria actions and checks the filter rules they depend on.
 * Where a test supplies no criteria, the actions leave one under the ListCriteria key, and
 * criteria() reads it back. Each later action adds to that same object. The tests cover ordering,
 * grouping, property and constant joins, paging, filter merging, comparison, replacement and
 * reset, and when a column-difference filter applies.
 */
package com.lorvemex.commonUI.list.processes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.commonUI.HostedTest;
import com.lorvemex.commonUI.listFilters.DifferenceFilter;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.database.list.ConstantJoinProperty;
import com.lorvemex.core.database.list.PropertyJoinProperty;
import com.lorvemex.core.listFilters.ComparisonOperators;
import com.lorvemex.core.listFilters.IListFilter;
import com.lorvemex.core.listFilters.ListFilter;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.ListCriteria;
import com.lorvemex.core.servers.SortDirection;

/** Building list criteria, and the filter rules they rest on. */
class CriteriaActionsTest extends HostedTest
{
	private static final String CRITERIA = "lorvemex.coreUI.ListCriteria", FILTERS = "lorvemex.coreUI.ListFilters";

	/**
	 * Casts whatever the ListCriteria key holds, so an action or the test must have stored
	 * criteria first.
	 */
	private IListCriteria criteria()
	{
		return (IListCriteria) data.get(CRITERIA);
	}

	@Test
	void addsOrderByProperties() throws Exception
	{
		// A comma-separated column list adds one order-by entry per column, trimmed and in order,
		// each with the given direction. SetSortOrderAction then appends id ascending after them.
		data.put(CommonUIDataTypes.LIST_ORDER_BY_COLUMN_NAME_DATA_NAME, "name, code");
		data.put(CommonUIDataTypes.LIST_ORDER_BY_SORT_DIRECTION_DATA_NAME, SortDirection.DESCENDING);
		assertEquals("Success", run(new AddOrderByPropertyAction()));
		data.put("lorvemex.coreUI.PropertyName", "id");
		data.put("lorvemex.coreUI.SortAscending", true);
		assertEquals("Success", run(new SetSortOrderAction()));
		assertEquals("[name DESCENDING, code DESCENDING, id ASCENDING]", criteria().getOrderByProperties().toString());
	}

	@Test
	void addsGroupByColumnOrId() throws Exception
	{
		data.put("lorvemex.coreUI.GroupByColumnName", "category");
		assertEquals("Success", run(new AddGroupByAction()));
		assertEquals("category", criteria().getGroupByColumns().get(0).getColumnName());
		data.put("lorvemex.coreUI.GroupById", "byRegion");
		// The action throws when a group-by id is set while the column name is still present. Once
		// the column name is removed, the id is added as a group-by entry.
		assertThrows(ApplicationProcessException.class, () -> run(new AddGroupByAction()));
		data.remove("lorvemex.coreUI.GroupByColumnName");
		run(new AddGroupByAction());
		assertEquals("byRegion", criteria().getGroupBy().get(0).getId());
	}

	@Test
	void addsPropertyAndConstantJoins() throws Exception
	{
		data.put(CRITERIA, new ListCriteria());
		data.put(CommonUIDataTypes.JOIN_NAME_DATA_NAME, "orders");
		data.put(CommonUIDataTypes.FROM_PROPERTY_DATA_NAME, "id");
		data.put(CommonUIDataTypes.TO_PROPERTY_DATA_NAME, "customerId");
		assertEquals("Success", run(new AddPropertyJoinCriteriaAction()));
		// FROM_PROPERTY is removed before the constant join, which then applies to customerId on
		// the to side. The type and operator names are parsed into DataType.STRING and
		// ComparisonOperators.NOT_EQUALS, and the or-null flag is kept.
		data.remove(CommonUIDataTypes.FROM_PROPERTY_DATA_NAME);
		data.put(CommonUIDataTypes.VALUE_DATA_NAME, "OPEN");
		data.put(CommonUIDataTypes.DATA_TYPE_DATA_NAME, "STRING");
		data.put(CommonUIDataTypes.COMPARISON_OPERATOR_DATA_NAME, "NOT_EQUALS");
		data.put(CommonUIDataTypes.OR_NULL_DATA_NAME, true);
		assertEquals("Success", run(new AddConstantJoinCriteriaAction()));
		PropertyJoinProperty byProperty = (PropertyJoinProperty) criteria().getJoinCriteria().get(0).getJoinProperty();
		assertEquals("id=customerId", byProperty.getFromProperty() + "=" + byProperty.getToProperty());
		ConstantJoinProperty constant = (ConstantJoinProperty) criteria().getJoinCriteria().get(1).getJoinProperty();
		assertEquals("customerId", constant.getProperty());
		assertFalse(constant.isFromSide());
		assertEquals(DataType.STRING, constant.getDataType());
		assertEquals(ComparisonOperators.NOT_EQUALS, constant.getComparisonOperator());
		assertTrue(constant.getOrNull());
	}

	@Test
	void addsPageInfoWithDefaultPageSize() throws Exception
	{
		// With only a row offset given, the page size defaults to 10 rows.
		data.put("lorvemex.coreUI.RowOffset", 30);
		assertEquals("Success", run(new AddPageInfoAction()));
		assertEquals(30, criteria().getPageInfo().getRowOffset());
		assertEquals(10, criteria().getPageInfo().getRowCount());
		// GetPageSizeAction takes its default from the Common.DefaultPageSize system property. The
		// finally block clears it so the 15 does not carry over to other tests in the same JVM.
		System.setProperty("Common.DefaultPageSize", "15");
		try
		{
			assertEquals("Success", run(new GetPageSizeAction()));
			assertEquals(15, data.get("lorvemex.coreUI.PageSize"));
		}
		finally
		{
			System.clearProperty("Common.DefaultPageSize");
		}
	}

	@Test
	void mergesComparesAndChecksFilters() throws Exception
	{
		// The first argument is the filter id and the second its value, so b is the only filter
		// with a null value.
		ListFilter a = new ListFilter("a", "x", "name");
		ListFilter b = new ListFilter("b", null, "code");
		ListFilter c = new ListFilter("c", 3, "qty");
		ListCriteria criteria = new ListCriteria(new ArrayList<>(Arrays.asList((IListFilter) a)));
		data.put(CRITERIA, criteria);
		data.put(FILTERS, new ArrayList<>(Arrays.asList(a, b, c)));
		// Merging adds the listed filters that the criteria lack and skips the excluded id c.
		// Filter a is not added twice, leaving a and b.
		data.put("lorvemex.commonUI.ExcludedFilterIds", "c");
		assertEquals("Success", run(new MergeFiltersIntoCriteria()));
		assertEquals(Arrays.asList(a, b), criteria.getFilters());

		data.put(CompareCriteriaFiltersAction.CRITERIA_1_DATA.getName(), criteria);
		// Listing b, c and a against the criteria's a and b still counts as Same, so order and the
		// extra c do not matter here. A list without a gives Different.
		data.put(CompareCriteriaFiltersAction.CRITERIA_2_DATA.getName(), new ListCriteria(Arrays.asList(b, c, a)));
		assertEquals("Same", run(new CompareCriteriaFiltersAction()));
		data.put(CompareCriteriaFiltersAction.CRITERIA_2_DATA.getName(), new ListCriteria(Arrays.asList(b)));
		assertEquals("Different", run(new CompareCriteriaFiltersAction()));

		// CheckListFilterValuesAction reads the ListFilters list. There a has x and c has 3, so
		// both are named in the set, b with its null value is left out, and the outcome is
		// ValuesPresent.
		assertEquals("ValuesPresent", run(new CheckListFilterValuesAction()));
		assertEquals(Set.of("a", "c"), data.get(CheckListFilterValuesAction.FILTER_NAMES_SET_DATA.getName()));
		ListFilter newA = new ListFilter("a", "y", "name");
		data.put("lorvemex.coreUI.NewListFilters", Arrays.asList(newA));
		// A new filter with the existing id a replaces the old one in ListFilters, keeping its
		// place at the front.
		assertEquals("Success", run(new CombineListFiltersAction()));
		assertSame(newA, ((List<?>) data.get(FILTERS)).get(0));

		// Reset clears the values of the filters in ListFilters, newA and c among them. With b
		// already null, the rebuilt list has no values at all and the check reports Empty.
		assertEquals("Success", run(new ResetFiltersAction()));
		assertNull(newA.getValue());
		assertNull(c.getValue());
		data.put(FILTERS, Arrays.asList(newA, b, c));
		assertEquals("Empty", run(new CheckListFilterValuesAction()));
	}

	@Test
	void differenceFilterApplicability()
	{
		DifferenceFilter difference = new DifferenceFilter("diff", "ignored");
		Map<String, Object> columns = new LinkedHashMap<>();
		columns.put(DifferenceFilter.FILTER_COLUMN_ONE, "HIGH");
		// A single column is not enough: with only FILTER_COLUMN_ONE configured, the filter is not
		// applicable even with a value of 5.
		difference.configure(columns);
		difference.setValue(5);
		assertFalse(difference.isApplicable());
		columns.put(DifferenceFilter.FILTER_COLUMN_TWO, "LOW");
		difference.configure(columns);
		assertTrue(difference.isApplicable());
		// With both columns set, the SQL checks the difference in each direction against a
		// placeholder.
		assertEquals(" (HIGH - LOW > ? OR LOW - HIGH > ?) ", difference.getCustomSQL());
		// After reset the filter is not applicable again, even though the columns were not
		// reconfigured.
		difference.reset();
		assertFalse(difference.isApplicable());
	}
}
