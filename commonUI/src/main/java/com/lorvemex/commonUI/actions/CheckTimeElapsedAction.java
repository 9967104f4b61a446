package com.lorvemex.commonUI.actions;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.dates.DateTimeWithTimeZone;
import com.lorvemex.core.dates.Duration;
import com.lorvemex.core.dates.IDateTimeWithTimeZone;
import com.lorvemex.core.utilities.DateUtils;
import com.lorvemex.core.xml.apache.DurationImpl;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.Date;

/**
 * The purpose of this action is to check whether a given duration of time has elapsed.
 * Returns TRUE if duration has passed or FALSE if duration has not yet passed.
 *
 */
@Inputs({@Input(name = "lorvemex.coreUI.StartDate", type = IDateTimeWithTimeZone.class),
				 @Input(name = "lorvemex.coreUI.TimeDuration", type = String.class)})
@Outputs({@Output(name = "lorvemex.coreUI.RemainingTimeDuration", type = String.class),
					@Output(name = "lorvemex.coreUI.TimeExpression", type = java.util.Date.class)})
@Outcomes({"True","False"})
public class CheckTimeElapsedAction implements IUIAction
{
		// The DEFAULT_DURATION is all zeros, so when no duration is given the result is True as
		// soon as the start date has been reached.
		private static final long serialVersionUID = 1L;
		//Duration string format for duration.
		private String DEFAULT_DURATION = "P0Y0M0DT0H0M";

		/**
		 * The overridden execute method.
		 * @param inputData IApplicationProcessData
		 * @param outputData IApplicationProcessData
		 * @throws ApplicationProcessException
		 * @throws UIProcessException
		 */
		@Override
		public IApplicationProcessOutcome execute(IApplicationProcessData inputData,IApplicationProcessData outputData)
			throws ApplicationProcessException, UIProcessException
		{
				//get the time duration in the String format, or the default duration if not specified.
				String stringDuration =(String)UIActionFunctions.getOptionalDataItem(inputData, "lorvemex.coreUI.TimeDuration", DEFAULT_DURATION);

				//Get the start date.	 If not found then return error.
				DateTimeWithTimeZone startDateWithTimeZone  =(DateTimeWithTimeZone) UIActionFunctions.getRequiredDataItem(inputData, "lorvemex.coreUI.StartDate");
				// Only the instant is used from here on; the time zone matters only through the
				// duration calculation below.
				Date startDate = startDateWithTimeZone.getCalendar().getTime();

				//get effective duration
				DurationImpl effectiveDuration = new DurationImpl(stringDuration);

				// get the date after duration (start date + duration)
				Date datewithDuration = new Date(startDate.getTime() + effectiveDuration.getTimeInMillis(startDate));

				// Read once, so the remaining-time output and the comparison both use the same
				// moment.
				Date currentTime = DateUtils.getNow();	// Date object which represents the date the method is called

				// Find the difference which represents remaining time duration
				// at which the above process will be performed.
				Duration duration = new Duration(Math.abs
			(DateUtils.getMillisFromDate(datewithDuration)-DateUtils.getMillisFromDate(currentTime)));

				// set output parameters with the calculated remaining time.
				outputData.setData(CoreUIDataTypes.REMAINING_TIME_DURATION, duration.getSchemaString());

				// set the time expression
				outputData.setData(CoreUIDataTypes.TIME_EXPRESSION, datewithDuration);

				//Make comparison. If now is at or after the end of the duration,
				//the time has elapsed.
				if(DateUtils.compareDateTimes(currentTime, datewithDuration) >= 0)
				{
					return CoreUIOutcomes.TRUE_OUTCOME;
				}
				else
				{
					return CoreUIOutcomes.FALSE_OUTCOME;
				}
		}
}
