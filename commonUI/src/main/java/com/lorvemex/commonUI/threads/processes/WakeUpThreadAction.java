/*
 * Interrupts the live thread whose id matches the required ThreadId input, searching every thread
 * reachable from the root thread group. The outcome is Success whether or not a matching thread is
 * found; only a missing or null id raises an exception.
 */
package com.lorvemex.commonUI.threads.processes;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

/**
 * Wakes up (interrupts) the running thread with the given thread ID.
 * 
 * <br>Input:
 * {Long lorvemex.coreUI.ThreadId, required=true}
 * <br>Outcome:
 * Success
 * 
 */
@Inputs({
   @Input(name = "lorvemex.coreUI.ThreadId", type = Long.class, required=true)
   })
@Outputs({})
@Outcomes(
   "Success"
   )
public class WakeUpThreadAction implements IUIAction
{
   private static final long serialVersionUID = 1L;

   private static Logger logger = Logger.getLogger(WakeUpThreadAction.class.getName());

   public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) throws UIProcessException, ApplicationProcessException
   {

      if (inputData.containsNotNullData("lorvemex.coreUI.ThreadId"))
      {
         Long threadId = null;

         threadId = (Long)inputData.getData("lorvemex.coreUI.ThreadId");

         Thread currentThread = Thread.currentThread();
         // Climbing to the group with no parent lets the search see threads outside the caller's
         // own group.
         ThreadGroup group = currentThread.getThreadGroup();
         
         // Search from the root thread group
         while (group.getParent() != null) {
            group = group.getParent();
         }

         int activeCount = group.activeCount();
         // activeCount is only an estimate, and threads can start before enumerate runs. Enumerate
         // fills at most the array length and drops the rest, so five spare slots lower the chance
         // of missing the target.
         Thread[] activeThreads = new Thread[activeCount+5];

         // Only the first actualCount entries are filled, so the loop stops there rather than at
         // the array length.
         int actualCount = group.enumerate(activeThreads);

         Thread found = null;
         for (int i = 0; i < actualCount; i++)
         {
            // The comparison is between Long objects, with getId boxed, so the match is by value;
            // the first match ends the search.
            if (threadId.equals(activeThreads[i].getId()))
            {
               found = activeThreads[i];
               break;
            }
         }

         if (found != null)
         {
            synchronized(found)
            {

               if (logger.isDebugEnabled())
               {
                  logger.log(300, "Waking up thread for thread ID: "+ threadId);
               }

               found.interrupt();
            }
         }

      }
      else 
      {
         throw new UIProcessException("MissingData", "The variable '"+"lorvemex.coreUI.ThreadName"+"' is required as an input");
      }

      return CoreUIOutcomes.SUCCESS_OUTCOME;
   }
}
