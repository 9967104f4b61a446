/* Stand-in for the absent framework: the framework's own bundle of error texts, one plain text for each key
 * that commonUI's files use, with placeholders only for the parameters that its callers pass. */
package com.lorvemex.coreUI.resources;

import java.util.ListResourceBundle;

public class ErrorMessages extends ListResourceBundle
{
	public static final String BASE_NAME = ErrorMessages.class.getName();

	private static final Object[][] CONTENTS =
	{
		{"FAILED_TO_LOAD_DATA", "Failed to load {0} {1}"},
		{"FAILED_TO_PRINT", "Failed to print"},
		{"FAILED_TO_REMOVE", "Failed to remove"},
		{"FAILED_TO_RUN_ACTION", "Failed to run the action"},
		{"FAILED_TO_SAVE", "{0}"},
		{"INVALID_DATA", "Invalid data"},
		{"INVALID_KEY", "Invalid key"},
		{"MISSING_DATA", "Missing data {0}"},
		{"NO_SUCH_RECORD_DATA", "No such record {0} {1}"},
		{"RECORD_LOCKED", "The record is locked"},
		{"TOO_MANY_MATCHING_RECORDS", "Too many matching records"},
		{"UNKNOWN_SERVER", "No server for {0}"},
	};

	@Override
	protected Object[][] getContents()
	{
		return CONTENTS;
	}
}
