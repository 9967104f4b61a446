/* Stand-in for the absent framework: the framework's bundle of list filter texts (the view's labels). */
package com.lorvemex.coreUI.resources;

import java.util.ListResourceBundle;

public class ListFilterMessages extends ListResourceBundle
{
	public static final String BASE_NAME = ListFilterMessages.class.getName();

	private static final Object[][] CONTENTS =
	{
		{"CLICK_TO_POPULATE", "Click to populate"},
		{"FAILED_TO_LOAD_FILTERS", "Failed to load the list"},
		{"CONTAINS", "contains"},
		{"EQUALS", "equals"},
		{"GREATER_THAN", "greater than"},
		{"GREATER_THAN_OR_EQUALS", "greater than or equal to"},
		{"LESS_THAN", "less than"},
		{"LESS_THAN_OR_EQUALS", "less than or equal to"},
		{"NOT_EQUALS", "not equal to"},
		{"STARTS_WITH", "starts with"},
		{"ENDS_WITH", "ends with"},
		{"IN", "in"},
		{"NOT_IN", "not in"},
	};

	@Override
	protected Object[][] getContents()
	{
		return CONTENTS;
	}
}
