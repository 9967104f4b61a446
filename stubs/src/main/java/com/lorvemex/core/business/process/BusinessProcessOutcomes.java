/* Stand-in for the absent framework: the outcomes of the business-process engine and the service's error codes. */
package com.lorvemex.core.business.process;

import java.util.HashMap;
import java.util.Map;

import com.lorvemex.core.application.process.ApplicationProcessOutcome;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;

public final class BusinessProcessOutcomes
{
	public static final String PREFIX = "lorvemex.bp.outcome.";
	public static final IApplicationProcessOutcome NO_SUCH_ACTIVITY_INSTANCE_OUTCOME = new ApplicationProcessOutcome(PREFIX + "NoSuchActivityInstance");
	public static final IApplicationProcessOutcome NO_SUCH_BUSINESS_PROCESS_INSTANCE_OUTCOME = new ApplicationProcessOutcome(PREFIX + "NoSuchBusinessProcessInstance");
	public static final IApplicationProcessOutcome NO_PENDING_ACTIVITY_OUTCOME = new ApplicationProcessOutcome(PREFIX + "NoPendingActivity");
	public static final IApplicationProcessOutcome PENDING_ACTIVITY_ID_MISMATCH_OUTCOME = new ApplicationProcessOutcome(PREFIX + "PendingActivityIDMismatch");
	public static final IApplicationProcessOutcome MORE_THAN_ONE_PENDING_ACTIVITY_OUTCOME = new ApplicationProcessOutcome(PREFIX + "MoreThanOnePendingActivity");

	private static final Map<String, IApplicationProcessOutcome> BY_CODE = new HashMap<String, IApplicationProcessOutcome>();

	static
	{
		for (String code : new String[] { "InvalidServiceRequest", "NoPendingActivity", "FailedToAccessPendingHumanTask",
			"NoSuchBusinessProcessInstance", "FailedToLoadActivity", "ErrorSettingUpServiceResult", "MoreThanOnePendingActivity",
			"UnexpectedError", "NoSuchActivityInstance", "PendingActivityIDMismatch" })
		{
			BY_CODE.put(code, new ApplicationProcessOutcome(PREFIX + code));
		}
	}

	private BusinessProcessOutcomes()
	{
	}

	/** The outcome of a service error code (with or without the outcome prefix), or null when the code is unknown. */
	public static IApplicationProcessOutcome getOutcomeForErrorCode(String errorCode)
	{
		if (errorCode == null)
		{
			return null;
		}
		return BY_CODE.get(errorCode.startsWith(PREFIX) ? errorCode.substring(PREFIX.length()) : errorCode);
	}
}
