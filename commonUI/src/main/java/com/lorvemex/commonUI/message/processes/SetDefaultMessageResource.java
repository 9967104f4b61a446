/*
 * Reads a required message resource basename from the input and stores it as the default message
 * resource on the view of the process this action belongs to, when that view is a prompt view. For
 * any other view the value is not stored and the action still succeeds. It writes no output data
 * and throws only when the basename is missing or null.
 */
package com.lorvemex.commonUI.message.processes;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.coreUI.actions.UIBuiltInAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;
import com.lorvemex.coreUI.prompts.IPromptView;

@Inputs(
{
  // Declared required, and also checked at run time below.
  @Input(name = "lorvemex.coreUI.MessageBasename", type = String.class, required = true)
})
@Outputs({})
@Outcomes({})
public class SetDefaultMessageResource extends UIBuiltInAction
{

  private static final long serialVersionUID = 1L;

  @Override
  public IApplicationProcessOutcome execute(final IApplicationProcessData inputData,final IApplicationProcessData outputData) throws UIProcessException,ApplicationProcessException
  {
    //
    // Set the default message resource basename on the prompt view
    //
    String messageBasename = null;
    // A key present with a null value counts as missing and leads to the exception.
    if (inputData.containsNotNullData("lorvemex.coreUI.MessageBasename"))
    {
      messageBasename = (String) inputData.getData("lorvemex.coreUI.MessageBasename");
    }
    else
    {
      throw new UIProcessException("MissingData",
                                   "The variable 'lorvemex.coreUI.MessageBasename' is required as an input");
    }

    // Only prompt views take a default message resource; others are skipped without error.
    if (getProcess().getView() instanceof IPromptView)
    {
      ((IPromptView) getProcess().getView()).setDefaultMessageResource(messageBasename);
    }
    return CoreUIOutcomes.SUCCESS_OUTCOME;
  }

}
