/*
 * Publishes the runtime context name of the view that owns the running process, so later steps can
 * branch on it. The class extends UIBuiltInAction, which gives execute access to getProcess().
 * execute walks from process to view, reads getRuntimeContext and stores it under
 * RUNTIME_CONTEXT_NAME_DATA_NAME. It returns Success every time.
 */
package com.lorvemex.commonUI.deployment.actions;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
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
@Outputs({
    @Output(name = GetContextNameAction.RUNTIME_CONTEXT_NAME_DATA_NAME, type = String.class)
})
@Outcomes({"Success"})
public class GetContextNameAction extends UIBuiltInAction implements IUIAction
{
    private static final long serialVersionUID = 1L;
    
    // The Output annotation refers to this constant, so the declared output name and the key
    // written in execute stay the same.
    public static final String RUNTIME_CONTEXT_NAME_DATA_NAME = "lorvemex.coreUI.business.process.RuntimeContextName";
    
    // Pairs the same name with the String type, for callers that need a data-type object instead
    // of a bare name.
    public static final IApplicationProcessDataType RUNTIME_CONTEXT_NAME_DATA = new ApplicationProcessDataType(RUNTIME_CONTEXT_NAME_DATA_NAME, String.class.getName());
    
    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) throws UIProcessException, ApplicationProcessException
    {
        String runtimeContext=null;
        
        // Without a process or view the name stays null and is still put. The output key then
        // exists but holds null, and the action still succeeds.
        if(this.getProcess() != null && this.getProcess().getView() != null)
        {
            runtimeContext = this.getProcess().getView().getRuntimeContext();
        }
        
        outputData.put(RUNTIME_CONTEXT_NAME_DATA_NAME, runtimeContext);
        
        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }
}
