/*
 * Turns one date into a start and end date pair that begin equal, for steps that work on a date
 * range. execute takes the optional Date input, or the current time from DateUtils when it is
 * absent or null. It writes that value to both outputs. Success is the only outcome.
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
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.Date;

@Inputs({
    @Input(name="Date", type=Date.class)
})
@Outputs({
    @Output(name="lorvemex.commonUI.StartDate", type=Date.class),
    @Output(name="lorvemex.commonUI.EndDate", type=Date.class)
})
@Outcomes({"Success"})
public class GetStartEndDatesAction implements IUIAction
{
    private static final long serialVersionUID = 1L;

    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) throws UIProcessException, ApplicationProcessException
    {
        Date date = null;
        
        // containsNotNullData covers both a missing key and a key holding null. In either case the
        // action falls back to the current time instead of failing.
        if(inputData.containsNotNullData(CoreDataTypes.DATE_DATA))
        {
            date = inputData.getData(CoreDataTypes.DATE_DATA);
        }
        else
        {
            date = DateUtils.getNow();
        }
        
        // Both outputs get the same Date reference, so start and end are equal until a later step
        // sets one of them.
        outputData.setData(CommonUIDataTypes.START_DATE_DATA, date);
        outputData.setData(CommonUIDataTypes.END_DATE_DATA, date);
        
        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }
}
