/*
 * Outputs the exception held by the current state as the Exception data item, and always succeeds.
 * The three protected methods give the inherited built-in action the same declarations as the
 * annotations: a single Success outcome, no inputs and the exception as the only output.
 */
package com.lorvemex.commonUI.actions;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.CoreDataTypes;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIBuiltInAction;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

@Inputs({})
@Outputs({ @Output(name = "Exception", type = Throwable.class) })
@Outcomes({ "Success" })
public class GetStateExceptionAction extends UIBuiltInAction implements IUIAction {
    private static final long serialVersionUID = 1L;

    @Override
    public IApplicationProcessOutcome execute(final IApplicationProcessData inputData,
            final IApplicationProcessData outputData)
            throws ApplicationProcessException,
            UIProcessException {
        // Whatever the state holds, including null, is passed through unchanged.
        final Throwable exception = getState().getStateException();

        outputData.setData(CoreDataTypes.EXCEPTION_DATA, exception);

        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }

    protected IApplicationProcessOutcome[] getActionOutcomes() {
        return new IApplicationProcessOutcome[] { CoreUIOutcomes.SUCCESS_OUTCOME };
    }

    protected IApplicationProcessDataType[] getInputTypes() {
        // NO_INPUTS comes from the inherited class and matches the empty @Inputs annotation.
        return NO_INPUTS;
    }

    protected IApplicationProcessDataType[] getOutputTypes() {
        // This must stay in step with the @Output annotation and the data type written in execute.
        return new IApplicationProcessDataType[] { CoreDataTypes.EXCEPTION_DATA };
    }
}
