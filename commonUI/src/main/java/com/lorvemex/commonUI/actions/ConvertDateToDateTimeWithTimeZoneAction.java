/*
 * Wraps a required java.util.Date input in a DateTimeWithTimeZone set to the JVM's default time
 * zone, writes it to the output and returns Success.
 */
package com.lorvemex.commonUI.actions;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.dates.DateTimeWithTimeZone;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.Calendar;
import java.util.Date;

/**
 * Converts a java.util.Date with a default time zone into a DateTimeWithTimeZone with the same time zone.
 * 
 *
 */
@Inputs({
		 // The input name is a plain key string equal to DATE_DATA_NAME, the name execute reads
		 // through DATE_DATA.
		 @Input(name = "java.util.DateTimeDate", type = java.util.Date.class, required = true),
})
@Outputs(
		@Output(name = "com.lorvemex.core.dates.DateTimeWithTimeZone", type = DateTimeWithTimeZone.class)
)
@Outcomes({"Success"})
public class ConvertDateToDateTimeWithTimeZoneAction implements IUIAction
{
	private static final long serialVersionUID = 1L;

	/**
	 * The name of the data item used to hold the date.
	 */
	public static final String DATE_DATA_NAME = "java.util.DateTimeDate";
	/**
	 * The data type of the item used to hold the date.
	 */
	public static final IApplicationProcessDataType DATE_DATA = new ApplicationProcessDataType(DATE_DATA_NAME,Date.class.getName());

	
	// This is a key in the output data, not a type reference; it equals the name declared in
	// @Outputs.
	public static final String DATETIME_WITH_TIMEZONE_DATA_NAME = "com.lorvemex.core.dates.DateTimeWithTimeZone";

	public static final IApplicationProcessDataType DATETIME_WITH_TIMEZONE_DATA  = new ApplicationProcessDataType(DATETIME_WITH_TIMEZONE_DATA_NAME ,DateTimeWithTimeZone.class.getName());
	
	public IApplicationProcessOutcome execute(
			IApplicationProcessData inputData,
			IApplicationProcessData outputData)
	throws UIProcessException, ApplicationProcessException
	{

		java.util.Date inputDate = (java.util.Date) UIActionFunctions.getRequiredDataItem(inputData, DATE_DATA);
		// Calendar.getInstance takes the JVM's default time zone, which is the zone the result
		// carries; setTime changes only the instant. A midnight-UTC input on a JVM set to UTC+2
		// becomes 02:00 at UTC+2, the same instant.
		Calendar cal = Calendar.getInstance();
		cal.setTime(inputDate);
		DateTimeWithTimeZone expiryDateWithTimeZone = DateTimeWithTimeZone.getInstance(cal);
		// Only outputData receives the result; the input Date stays where it was.
		outputData.setData(DATETIME_WITH_TIMEZONE_DATA, expiryDateWithTimeZone);
		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}
}
