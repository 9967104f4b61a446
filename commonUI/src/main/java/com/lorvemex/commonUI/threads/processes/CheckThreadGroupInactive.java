package com.lorvemex.commonUI.threads.processes;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

/**
 * This process finds thread running on the system and checks if any are active within a specific thread group. This action
 * by default will retry five times with 10 seconds delay between each attempt.
 * 
 * It is important to be aware that this process can generate a degree of current thread activity (Kind of busy waiting); so
 * within a POS System it is not normally considered appropriate for the POS Till to be checking this too many times.
 * A good example where it can be used appropriately would be checking that the component framework has finished initialising
 * its components and before allowing the POS Operator to proceed into the system.
 * <br />Input:
 * {String lorvemex.coreUI.ThreadGroupName}
 * <br />Input:
 * {Long lorvemex.commonUI.RetryDelayMs}
 * <br />Input:
 * {Integer lorvemex.commonUI.RetryCount}
 * <br />Input:
 * {Boolean lorvemex.commonUI.FullSearch}
 * <br />Outcome:
 * False
 * <br />Outcome:
 * True
 * <br />Outcome:
 * NotFound
 * 
 */
@Inputs({
         @Input(name = "lorvemex.coreUI.ThreadGroupName", type = String.class),
         @Input(name = "lorvemex.commonUI.RetryDelayMs", type = Long.class),
         @Input(name = "lorvemex.commonUI.RetryCount", type = Integer.class),
         @Input(name = "lorvemex.commonUI.FullSearch", type = Boolean.class)
         })
@Outputs({})
@Outcomes({
   "True",
   "False",
   "NotFound"
})
public class CheckThreadGroupInactive implements IUIAction
{
   private final static long serialVersionUID = 1L;
   
   private static final long DEFAULT_RETRY_DELAY_MILLIS = 10000L;
   private static final int DEFAULT_RETRY_COUNT = 5;
   
   public static final String RETRY_DELAY_NAME = "lorvemex.commonUI.RetryDelayMs";
   public static final IApplicationProcessDataType RETRY_DELAY = new ApplicationProcessDataType(RETRY_DELAY_NAME, Long.class.getName());
   
   public static final String RETRY_COUNT_NAME = "lorvemex.commonUI.RetryCount";
   public static final IApplicationProcessDataType RETRY_COUNT = new ApplicationProcessDataType(RETRY_COUNT_NAME, Integer.class.getName());
   
   public static final String FULL_SEARCH_NAME = "lorvemex.commonUI.FullSearch";
   public static final IApplicationProcessDataType FULL_SEARCH = new ApplicationProcessDataType(FULL_SEARCH_NAME, Boolean.class.getName());
   
   public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) throws UIProcessException, ApplicationProcessException
   {
      int retryCount;
      // At least one attempt is always made: a retry count of zero or less is raised to 1, and in
      // that case the check runs once with no sleep.
      retryCount = ((Integer)UIActionFunctions.getOptionalDataItem(inputData, RETRY_COUNT, Integer.valueOf(DEFAULT_RETRY_COUNT))).intValue();
      if (retryCount < 1)
      {
         retryCount = 1;
      }
      long retryDelay = ((Long)UIActionFunctions.getOptionalDataItem(inputData, RETRY_DELAY, Long.valueOf(DEFAULT_RETRY_DELAY_MILLIS))).longValue();
      boolean fullSearch = ((Boolean)UIActionFunctions.getOptionalDataItem(inputData, FULL_SEARCH, Boolean.valueOf(false))).booleanValue();
      String threadGroupName = null;
      if (inputData.containsNotNullData(CoreUIDataTypes.THREAD_GROUP_NAME_DATA))
      {
         threadGroupName = (String)inputData.getData(CoreUIDataTypes.THREAD_GROUP_NAME_DATA);
         // By default only groups beneath the current thread's group are searched. A full search
         // first climbs to the root group so that every group in the JVM is covered.
         ThreadGroup rootGroup = Thread.currentThread().getThreadGroup();
         if (fullSearch)
         {
            for (; rootGroup.getParent() != null; rootGroup = rootGroup.getParent()) {
               //do nothing
            }
         }
         for (int attempt = 0; attempt < retryCount; attempt++)
         {
            // The array is sized at twice the estimated count because groups can be created
            // between the count and the enumerate call. enumerate silently drops any groups that
            // do not fit.
            ThreadGroup[] groups = new ThreadGroup[2 * rootGroup.activeGroupCount()];
            int numGroups = rootGroup.enumerate(groups);
            boolean foundGroup = false;
            boolean hasActive = false;
            // Several groups can share the name. Every match is checked, and one active match is
            // enough to report the group as busy.
            for (int i = 0; i < numGroups; i++) {
               if (groups[i].getName().equals(threadGroupName))
               {
                  foundGroup = true;
                  hasActive |= groups[i].activeCount() > 0;
               }
            }
            // A missing group returns NotFound at once, even on a later attempt where it was found
            // earlier, so a group that disappears while it is being polled is reported as NotFound
            // rather than True.
            if (!foundGroup) {
               return CoreUIOutcomes.NOT_FOUND_OUTCOME;
            }
            if (!hasActive) {
               return CoreUIOutcomes.TRUE_OUTCOME;
            }
            // No sleep follows the last attempt. With the defaults this means 5 checks and at most
            // 4 waits of 10 s, which is about 40 s in all.
            if (attempt + 1 < retryCount) {
               try
               {
                  Thread.sleep(retryDelay);
               }
               catch (InterruptedException e)
               {
                  // An interrupt ends the polling early with False and does not restore the
                  // thread's interrupt flag.
                  return CoreUIOutcomes.FALSE_OUTCOME;
               }
            }
         }
         // Every attempt found the group with at least one active thread.
         return CoreUIOutcomes.FALSE_OUTCOME;
      }
      throw new UIProcessException("MissingData", "The Thread Group Name is required as an input, variable name:'" + CoreUIDataTypes.THREAD_GROUP_NAME_DATA + "'");
   }
}
