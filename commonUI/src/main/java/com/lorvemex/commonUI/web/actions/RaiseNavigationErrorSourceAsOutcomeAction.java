/*
 * Turns a navigation error into a process outcome named after the state the error came from, so
 * the process can route back to that state. If the current state has no outcome link with that
 * name, the fixed outcome "Other" is returned instead. The check relies on the process, state and
 * definition inherited from UIBuiltInAction.
 */
package com.lorvemex.commonUI.web.actions;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.ApplicationProcessOutcome;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIBuiltInAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.UIProcessException;
import com.lorvemex.coreUI.processes.definitions.IUIOutcomeLinkDef;
import com.lorvemex.coreUI.views.UINavigationException;

@Inputs(
{
    // Marked required, and execute also throws MissingData itself when the value is absent or
    // null.
    @Input(name = "Exception", type = UINavigationException.class, required = true)
})
@Outputs(
{
})
@Outcomes(
{
    "Other"
})
public class RaiseNavigationErrorSourceAsOutcomeAction 
    extends UIBuiltInAction
    implements IUIAction
{
    private static final long serialVersionUID = 1L;
    private static Logger logger = Logger.getLogger(RaiseNavigationErrorSourceAsOutcomeAction.class.getName());
    // Shared fallback outcome, the only outcome declared in the annotation above.
    private static final IApplicationProcessOutcome OTHER_STATE_OUTCOME = new ApplicationProcessOutcome("Other");
    
    public RaiseNavigationErrorSourceAsOutcomeAction()
    {
        super();
    }
    
    /* (non-Javadoc)
     * @see com.lorvemex.coreUI.actions.IUIAction#execute(com.lorvemex.core.application.process.IApplicationProcessData, com.lorvemex.core.application.process.IApplicationProcessData)
     */
    @Override
    public IApplicationProcessOutcome execute(
        IApplicationProcessData inputData,
        IApplicationProcessData outputData)
        throws UIProcessException, ApplicationProcessException        
    {
        UINavigationException exception = null;
        if (inputData.containsNotNullData("Exception"))
        {
            exception = (UINavigationException) inputData.getData("Exception");
            // The outcome name is the original state id. For example, a state id of "Checkout"
            // produces the outcome "Checkout", which is returned only if a link with that name
            // exists from the current state.
            ApplicationProcessOutcome originalStateOutcome  = new ApplicationProcessOutcome(exception.getOriginalStateId());
            if (checkOutcome(originalStateOutcome))
                return originalStateOutcome;
            return OTHER_STATE_OUTCOME;
        }
        else
        {
            // A missing exception input is an error rather than a silent fallback to "Other".
            throw new UIProcessException("MissingData", "The variable 'Exception' is required as an input");
        }
    }
    
    // Asks the inherited process for an outcome link from the current state and definition; a
    // non-null link means the process can follow the outcome, so it is reported as usable.
    protected boolean checkOutcome(
            IApplicationProcessOutcome outcome)
        throws UIProcessException
    {
        IUIOutcomeLinkDef link = this.getProcess().getOutcomeLink(
            this.getState(),
            this.getDefinition(),
            outcome); 
               
        if (link != null)
        {
            return true;
        }

        return false;
    }
}
