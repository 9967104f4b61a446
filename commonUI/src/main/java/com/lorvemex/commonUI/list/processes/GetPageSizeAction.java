package com.lorvemex.commonUI.list.processes;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.signOn.ISignedOnUser;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

/**
 * This action sets the output variable 'lorvemex.coreUI.PageSize' to the standard page size of the application.
 */
@Inputs({
    // The user is declared required but never read; the page size is the same for every user.
    @Input(name="lorvemex.coreUI.User", type=ISignedOnUser.class, required=true)
})
@Outputs({
    // Always set, so callers can rely on this output after Success.
    @Output(name="lorvemex.coreUI.PageSize", type=Integer.class)
})
@Outcomes({"Success"})
public class GetPageSizeAction implements IUIAction
{
    /**
     * The serial version UID for this class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * @param inputData                The input arguments for this process
     * @param outputData               The output arguments for this process
     * @return                         The outcome of this process. (Success)
     * @throws UIProcessException      If a presentation exception happens
     * @throws ApplicationProcessException  If a data manipulation exception happens in the application process engine
     * @see com.lorvemex.core.application.process.IApplicationProcessAction#execute(IApplicationProcessData, IApplicationProcessData)
     */
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) throws UIProcessException,
        ApplicationProcessException
    {
        // Get the page size
        int pageSize = PropertyRegistry.getDefaultPageSize();

        // Store the page size
        outputData.setData(CoreUIDataTypes.PAGE_SIZE_DATA, pageSize);

        // No failure outcome exists; any problem reading the registry surfaces as an exception.
        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }
}
