/*
 * Decides whether a date is older than an expiry period and steers the process by outcome, not by
 * output data. execute requires a period in seconds and a date, both present and non-null. It
 * throws a MissingData UIProcessException for the first one lacking. It then compares date plus
 * period against the current time.
 */
package com.lorvemex.commonUI.dates;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.CoreDataTypes;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.utilities.DateUtils;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.Date;

@Inputs({
    @Input(name="lorvemex.commonUI.ExpiryPeriodSecs", type = Integer.class, required = true),
    @Input(name="Date", type=Date.class, required=true)
})
@Outputs({
})
@Outcomes({"True", "False"})
public class CheckDateExpiredAction implements IUIAction
{
    private static final long serialVersionUID = 1L;
    
    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) throws UIProcessException, ApplicationProcessException
    {
        Integer expirySecs = null;
        
        // The period is checked before the date, so when both are missing the error names the
        // expiry period.
        if(inputData.containsNotNullData(CommonUIDataTypes.EXPIRY_PERIOD_SECS_DATA))
        {
            expirySecs = inputData.getData(CommonUIDataTypes.EXPIRY_PERIOD_SECS_DATA);
        }
        else
        {
            throw new UIProcessException("MissingData", "The variable 'lorvemex.commonUI.ExpiryPeriodSecs' is required as an input");
        }
        
        Date date = null;
        
        if(inputData.containsNotNullData(CoreDataTypes.DATE_DATA))
        {
            date = inputData.getData(CoreDataTypes.DATE_DATA);
        }
        else
        {
            throw new UIProcessException("MissingData", "The variable 'lorvemex.core.Date' is required as an input");
        }
        
        // True means expired, and False is returned only while date plus period is strictly after
        // now. Example: a date of 10:00:00 with 300 seconds gives 10:05:00. At 10:04:59 the
        // outcome is False. At exactly 10:05:00 it is True, because after() is strict.
        if(DateUtils.addSeconds(date, expirySecs).after(DateUtils.getNow()))
        {
            return CoreUIOutcomes.FALSE_OUTCOME;
        }
        else
        {
            return CoreUIOutcomes.TRUE_OUTCOME;
        }        
    }
}
