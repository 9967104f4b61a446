/*
 * Splits a date into calendar fields for later process steps: year, month, week of year, day of
 * year and day of week. execute needs the Date input and may take a time-zone offset in minutes.
 * It builds a Calendar in a zone with that offset and writes each field as an Integer. Without a
 * non-null date it throws a MissingData UIProcessException.
 */
package com.lorvemex.commonUI.dates;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

@Inputs({
    @Input(name="Date", type=Date.class, required=true), 
    @Input(name="lorvemex.commonUI.TimeZoneOffset", type = Integer.class)
    })
@Outputs({
    @Output(name = "lorvemex.commonUI.DayOfYear", type = Integer.class),
    @Output(name = "lorvemex.commonUI.DayOfWeek", type = Integer.class),
    @Output(name = "lorvemex.commonUI.Year", type = Integer.class),
    @Output(name = "lorvemex.commonUI.Week", type = Integer.class),
    @Output(name = "lorvemex.commonUI.Month", type = Integer.class)
    })
@Outcomes({"Success"})
public class SplitDateParametersAction implements IUIAction
{
    private static final long serialVersionUID = 1L;
    static private Logger logger = Logger.getLogger(SplitDateParametersAction.class.getName());
    
    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) throws UIProcessException, ApplicationProcessException
    {
        Date date = null;
        
        if(inputData.containsNotNullData("Date"))
        {
            date = inputData.getData("Date");
            Integer timeZoneOffset = null;

            // The offset is optional. Without it the calendar uses the JVM default zone, so the
            // fields follow the server's local time.
            if(inputData.containsNotNullData(CommonUIDataTypes.TIME_ZONE_OFFSET_DATA))
            {                
                timeZoneOffset = (Integer)inputData.getData(CommonUIDataTypes.TIME_ZONE_OFFSET_DATA);
            }

            TimeZone tz = TimeZone.getDefault();

            // setRawOffset takes milliseconds. An offset of 60 minutes becomes 60 * 1000 * 60 =
            // 3,600,000 ms, which is one hour ahead of UTC.
            if(timeZoneOffset != null)
            {
                // Offset is given in minutes
                tz.setRawOffset(timeZoneOffset * 1000 * 60);
            }            
            // getInstance(tz) uses the default locale. The locale sets the first day of the week
            // and so affects the WEEK_OF_YEAR value.
            Calendar cal = Calendar.getInstance(tz);
            cal.setTime(date);
            
            outputData.setData(CommonUIDataTypes.YEAR_DATA, cal.get(Calendar.YEAR));
            outputData.setData(CommonUIDataTypes.DAY_OF_YEAR_DATA, cal.get(Calendar.DAY_OF_YEAR));
            outputData.setData(CommonUIDataTypes.DAY_OF_WEEK_DATA, cal.get(Calendar.DAY_OF_WEEK));
            // Calendar.MONTH is zero-based, so January is written as 0 and December as 11.
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
            outputData.setData(CommonUIDataTypes.MONTH_DATA, cal.get(Calendar.MONTH));
            outputData.setData(CommonUIDataTypes.WEEK_DATA, cal.get(Calendar.WEEK_OF_YEAR));
            return CoreUIOutcomes.SUCCESS_OUTCOME;
        }
        else
        {
            throw new UIProcessException("MissingData", "The variable 'Date' is required as an input");
        }        
    }
}
