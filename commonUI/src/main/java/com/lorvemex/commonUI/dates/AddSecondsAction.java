/*
 * Shifts a date by a whole number of seconds within a UI process. execute fetches the required
 * date and second count, hands them to DateUtils.addSeconds and stores the result under DATE_DATA.
 * This matches the day-based action apart from the unit and the input key. Success is the only
 * outcome declared and returned.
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
    @Input(name="lorvemex.commonUI.SecondsToAdd", type = Integer.class, required=true)
    })
@Outputs({
    @Output(name = "Date", type = Date.class)
    })
@Outcomes({"Success"})
public class AddSecondsAction implements IUIAction
{
    private static final long serialVersionUID = 1L;
    
    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) throws UIProcessException, ApplicationProcessException
    {
        Date date = UIActionFunctions.getRequiredDataItem(inputData, CoreDataTypes.DATE_DATA);
        // The seconds input has its own data type, SECONDS_TO_ADD_DATA. It is fetched separately
        // from the day-count key, so a process can use both actions without the values clashing.
        Integer secondsToAdd = UIActionFunctions.getRequiredDataItem(inputData, CommonUIDataTypes.SECONDS_TO_ADD_DATA);       
        date = DateUtils.addSeconds(date, secondsToAdd);
        // The output key is the one the date was read from, so the shifted value takes the
        // original's place for whatever step comes next.
        outputData.setData(CoreDataTypes.DATE_DATA, date);
        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }
}
