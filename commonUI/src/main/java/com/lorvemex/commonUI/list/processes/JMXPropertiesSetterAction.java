package com.lorvemex.commonUI.list.processes;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

/**
 * Set Domain and MBean properties from the inputs to the outputs.
 *
 */
@Inputs({
    // Both values are copied unchanged; a missing input gives a null output rather than an error.
    @Input(name = JMXInvokeAction.DOMAIN_NAME_NAME, type = String.class),
    @Input(name = JMXInvokeAction.MBEAN_NAME_NAME, type = String.class)
})
@Outputs({
    @Output(name = JMXInvokeAction.DOMAIN_NAME_NAME, type = String.class),
    @Output(name = JMXInvokeAction.MBEAN_NAME_NAME, type = String.class)
})
@Outcomes({"Success"})
public class JMXPropertiesSetterAction implements IUIAction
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
        // Null process data is rejected with a NullPointerException rather than a
        // UIProcessException.
        if(inputData != null && outputData != null)
        {
            // The same data types as JMXInvokeAction are used, so a later invoke step reads these
            // values directly.
            outputData.setData(JMXInvokeAction.DOMAIN_NAME, inputData.getData(JMXInvokeAction.DOMAIN_NAME));
            outputData.setData(JMXInvokeAction.MBEAN_NAME, inputData.getData(JMXInvokeAction.MBEAN_NAME));
            return CoreUIOutcomes.SUCCESS_OUTCOME;
        }
        else
        {
            throw new NullPointerException("Input and output data cannot be null.");
        }
    }
}
