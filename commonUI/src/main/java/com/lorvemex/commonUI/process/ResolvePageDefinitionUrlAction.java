/*
 * Maps a prompt URL to the page definition URL configured for it when the current view supports
 * prompt mappings. One data name serves as both input and output, so every path leaves a URL in
 * the output: the page definition URL on Success, or the input URL unchanged on Fail. Callers can
 * therefore carry on with the output whichever outcome occurs.
 */
package com.lorvemex.commonUI.process;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.actions.UIBuiltInAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;
import com.lorvemex.coreUI.prompts.IPromptView;
import com.lorvemex.coreUI.views.IProcessView;
import com.lorvemex.coreUI.views.ViewException;
import com.lorvemex.coreUI.views.promptMappings.IPageDefPromptMapping;
import com.lorvemex.coreUI.views.promptMappings.IPromptMapping;

@Inputs({
    @Input(name = "lorvemex.coreUI.URL", type = String.class, required = true)
})
@Outputs({
    @Output(name = "lorvemex.coreUI.URL", type = String.class)
})
@Outcomes({"Success", "Fail"})
public class ResolvePageDefinitionUrlAction extends UIBuiltInAction
{
    private static final long serialVersionUID = 1L;
    
    private static Logger logger = Logger.getLogger(ResolvePageDefinitionUrlAction.class.getName());

    public ResolvePageDefinitionUrlAction()
    {
    }
    
    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
            throws UIProcessException, ApplicationProcessException
    {
        String url = (String)UIActionFunctions.getRequiredDataItem(inputData, CoreUIDataTypes.URL_DATA);
        
        IProcessView view = getProcess().getView();
        // Only prompt views have mappings, so any other view goes straight to the Fail path.
        if (view instanceof IPromptView)
        {
            IPromptView promptView = (IPromptView)view;
            
            try
            {
                // A mapping for the running process ID is tried first, then the shared "Default"
                // one, so a URL mapped only under Default still resolves. A non-null mapping of
                // another kind does not trigger the fallback and ends in Fail.
                IPromptMapping promptMapping = promptView.getPromptMapping(url, getProcess().getProcessID(), getState());
                if (promptMapping == null)
                {
                    promptMapping = promptView.getPromptMapping(url, "Default", getState());
                }
                if (promptMapping instanceof IPageDefPromptMapping)
                {
                    outputData.setData(CoreUIDataTypes.URL_DATA,  ((IPageDefPromptMapping)promptMapping).getPageDefinitionURL());
                    return CoreUIOutcomes.SUCCESS_OUTCOME;
                }
            }
            catch (ViewException ve)
            {
                // A view error is logged and then handled like a missing mapping, falling through
                // to Fail.
                logger.log(1000, "Failed to get prompt mapping for url: " + url, ve);
            }
        }
        
        // Fail still writes the original URL, so the output item is set on both outcomes.
        outputData.setData(CoreUIDataTypes.URL_DATA,  url);
        return CoreUIOutcomes.FAIL_OUTCOME;
    }

}
