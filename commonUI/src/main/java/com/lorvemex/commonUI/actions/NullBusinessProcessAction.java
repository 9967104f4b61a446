/*
 * Acts as a no-op business step that only records its run: it fetches the required business
 * process data from the input, appends "Action executed." to the task notes and stores the same
 * object in the output. It then marks the last activity outcome as "Success" and returns the
 * success outcome, matching the single outcome declared in the annotations.
 */
package com.lorvemex.commonUI.actions;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.business.process.BusinessProcessData;
import com.lorvemex.core.business.process.IBusinessProcessData;
import com.lorvemex.core.el.CoreApplicationProcessFunctionMapper;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;

/**
 * Simple action to append Action executed to Notes.
 *
 */
@Inputs(
{
    @Input(
        name = "lorvemex.core.business.process.BusinessProcessData",
        type = IBusinessProcessData.class,
        required = true),
})
@Outputs(
{
    @Output(
        name = "lorvemex.core.business.process.BusinessProcessData",
        type = IBusinessProcessData.class)
})
@Outcomes(
{
    "Success"
})
public class NullBusinessProcessAction implements IUIAction
{
    private static final long serialVersionUID = 1L;

    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
                    throws ApplicationProcessException
    {
        // The cast assumes the item stored under ENTITY_DATA_TYPE implements IBusinessProcessData;
        // any other type would raise a ClassCastException here.
        IBusinessProcessData data = (IBusinessProcessData)UIActionFunctions.getRequiredDataItem(inputData,
                        BusinessProcessData.ENTITY_DATA_TYPE);

        // The current notes are read first so that the new text is appended to them rather than
        // replacing them.
        String notes = data.getTaskData().getNotes();

        data.getTaskData().setNotes(CoreApplicationProcessFunctionMapper.appendText(notes, "Action executed.", 1));

        // now set the output data
        outputData.setData(BusinessProcessData.ENTITY_DATA_TYPE, data);

        // Setting the outcome after setData still affects the output, because the same data object
        // was stored.
        try
        {
            // The outcome is set on the task data object that was already placed in the output.
            data.setLastActivityOutcome("Success");
        }
        catch (PropertyValidationException e)
        {
        }

        // The declared Outcomes list "Success" as this action's only outcome.
        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }
}
