/*
 * Shifts a date by a whole number of days as one step of a UI process. execute reads the required
 * date and day count from the input data and passes both to DateUtils.addDays. It writes the
 * result under the same DATE_DATA key it read from. The only outcome is Success, so failures
 * surface as exceptions, not as another outcome.
 */
package com.lorvemex.commonUI.dates;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.CoreDataTypes;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.utilities.DateUtils;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.Date;

@Inputs({
    @Input(name="Date", type=Date.class, required=true), 
    @Input(name="lorvemex.commonUI.DaysToAdd", type = Integer.class, required=true)
    })
@Outputs({
    @Output(name = "Date", type = Date.class)
    })
@Outcomes({"Success"})
public class AddDaysAction implements IUIAction
{
    private static final long serialVersionUID = 1L;
    
    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) throws UIProcessException, ApplicationProcessException
    {
        Date date = UIActionFunctions.getRequiredDataItem(inputData, CoreDataTypes.DATE_DATA);
        // The day count is read as a boxed Integer through the same required-item helper as the
        // date, so both inputs are fetched the same way before any arithmetic runs.
        Integer daysToAdd = UIActionFunctions.getRequiredDataItem(inputData, CommonUIDataTypes.DAYS_TO_ADD_DATA);       
        date = DateUtils.addDays(date, daysToAdd);
        // Because the result goes back under DATE_DATA instead of a new key, a later step reading
        // DATE_DATA gets the shifted date, and chained date steps can build on one another.
        outputData.setData(CoreDataTypes.DATE_DATA, date);
        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }
}
