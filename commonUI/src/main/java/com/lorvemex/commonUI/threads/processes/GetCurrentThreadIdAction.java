/*
 * Writes the numeric id of the thread running this action to the output data under the ThreadId
 * key and always returns Success. WakeUpThreadAction reads a Long under the same key name to find
 * the thread to interrupt.
 */
package com.lorvemex.commonUI.threads.processes;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

/**
 * Finds the thread and store the id in the application process data.
 * 
 * <br>Outcome:
 * Success
 * 
 */
@Inputs({})
@Outputs(
   @Output(name = "lorvemex.coreUI.ThreadId", type = Long.class)
   )
@Outcomes(
   "Success"
   )
public class GetCurrentThreadIdAction implements IUIAction
{
   private static final long serialVersionUID = 1L;

   private static Logger logger = Logger.getLogger(GetCurrentThreadIdAction.class.getName());

   public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) throws UIProcessException, ApplicationProcessException
   {

      Thread currentThread = Thread.currentThread();

      // The data type is created on each call rather than held in a constant. The primitive id
      // from getId is boxed to a Long to match the declared output type.
      outputData.setData(new ApplicationProcessDataType("lorvemex.coreUI.ThreadId", Long.class.getName()), currentThread.getId());

      return CoreUIOutcomes.SUCCESS_OUTCOME;
   }
}
