/* Stand-in for the absent framework: the outcomes that actions share. */
package com.lorvemex.coreUI.processes;

import com.lorvemex.core.application.process.ApplicationProcessOutcome;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;

public final class CoreUIOutcomes
{
	public static final String SUCCESS_OUTCOME_NAME = "Success";
	public static final String FAIL_OUTCOME_NAME = "Fail";

	public static final IApplicationProcessOutcome SUCCESS_OUTCOME = new ApplicationProcessOutcome(SUCCESS_OUTCOME_NAME);
	public static final IApplicationProcessOutcome FAIL_OUTCOME = new ApplicationProcessOutcome(FAIL_OUTCOME_NAME);
	public static final IApplicationProcessOutcome NOT_FOUND_OUTCOME = new ApplicationProcessOutcome("NotFound");
	public static final IApplicationProcessOutcome NO_SUCH_RECORD_OUTCOME = new ApplicationProcessOutcome("NoSuchRecord");
	public static final IApplicationProcessOutcome FALSE_OUTCOME = new ApplicationProcessOutcome("False");
	public static final IApplicationProcessOutcome TRUE_OUTCOME = new ApplicationProcessOutcome("True");
	public static final IApplicationProcessOutcome NO_DATA_OUTCOME = new ApplicationProcessOutcome("NoData");
	public static final IApplicationProcessOutcome TIMEOUT_OUTCOME = new ApplicationProcessOutcome("Timeout");
	public static final IApplicationProcessOutcome ERROR_OUTCOME = new ApplicationProcessOutcome("Error");
	public static final IApplicationProcessOutcome INVALID_OUTCOME = new ApplicationProcessOutcome("Invalid");
	public static final IApplicationProcessOutcome INPUT_EMPTY_OUTCOME = new ApplicationProcessOutcome("InputEmpty");
	public static final IApplicationProcessOutcome UNKNOWN_OUTCOME = new ApplicationProcessOutcome("Unknown");
	public static final IApplicationProcessOutcome COMPLETED_OUTCOME = new ApplicationProcessOutcome("Completed");
	public static final IApplicationProcessOutcome NEXT_OUTCOME = new ApplicationProcessOutcome("Next");
	public static final IApplicationProcessOutcome RECORD_LOCKED_OUTCOME = new ApplicationProcessOutcome("RecordLocked");
	public static final IApplicationProcessOutcome INVALID_TYPE_OUTCOME = new ApplicationProcessOutcome("InvalidType");
	public static final IApplicationProcessOutcome EMPTY_OUTCOME = new ApplicationProcessOutcome("Empty");
	public static final IApplicationProcessOutcome ALREADY_EXISTS_OUTCOME = new ApplicationProcessOutcome("AlreadyExists");

	private CoreUIOutcomes()
	{
	}
}
