/*
 * Checks whether a process ID can be turned into a UI process in the current view's context and
 * reports Success or NotFound instead of launching it. The action reads the ID from its input and
 * builds a resolver context from the view's process runner (its process set and parent process
 * set) and the view's theme and parent theme. It then asks the view's process manager to create
 * the process. Creation serves only as a probe: the created process is not kept or run here.
 */
package com.lorvemex.commonUI.process;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIBuiltInAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.IUIProcess;
import com.lorvemex.coreUI.processes.IUIProcessResolverContext;
import com.lorvemex.coreUI.processes.IUIProcessRunner;
import com.lorvemex.coreUI.processes.UIProcessException;
import com.lorvemex.coreUI.processes.UIProcessResolverContextFactory;
import com.lorvemex.coreUI.views.IProcessView;

@Inputs({
    @Input(name = "lorvemex.commonUI.ProcessId", type = String.class, required = true)
})
@Outputs({})
@Outcomes({"NotFound", "Success"})
public class CheckProcessExists extends UIBuiltInAction implements IUIAction
{
    private static final long serialVersionUID = 1L;
    
    private static Logger logger = Logger.getLogger(CheckProcessExists.class.getName());
    
    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
            throws UIProcessException, ApplicationProcessException
    {
        String processId = null;
        // The ID is mandatory, so a missing or null value throws a MissingData UIProcessException
        // rather than producing NotFound.
        if (inputData.containsNotNullData("lorvemex.commonUI.ProcessId"))
        {
            processId = (String)inputData.getData("lorvemex.commonUI.ProcessId");
            try
            {
                IProcessView view = getProcess().getView();
                IUIProcessRunner runner = view.getProcessRunner();
                // Both the process sets and the themes come from the current view, which limits
                // the lookup to the view this action runs in.
                IUIProcessResolverContext context = UIProcessResolverContextFactory.getInstance().getContext(
                    runner.getProcessSet(), 
                    runner.getParentProcessSet(), 
                    view.getTheme(), 
                    view.getParentTheme());
                IUIProcess process = view.getProcessManager().createProcess(context, processId);
                if (process != null)
                {
                    return CoreUIOutcomes.SUCCESS_OUTCOME;
                }
            }
            catch (Exception e) {}
            
            // Reached when creation returns null or throws any exception, and both cases are
            // reported as NotFound, so a caller cannot tell a missing process from a failed
            // lookup.
            return CoreUIOutcomes.NOT_FOUND_OUTCOME;
        }
        else
        {
            throw new UIProcessException("MissingData", "The variable 'lorvemex.commonUI.ProcessId' is required as an input");
        }
    }
}
