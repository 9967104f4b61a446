/*
 * Looks up a business process by its id and stores it in the output data. A missing id, or a
 * lookup that returns null, gives Fail. A found process is written under
 * BusinessProcess.ENTITY_DATA_TYPE and gives Success. Any exception from the lookup is rethrown
 * wrapped in a UIProcessException.
 */
package com.lorvemex.commonUI.actions;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.business.process.BusinessProcess;
import com.lorvemex.core.business.process.BusinessProcessUtil;
import com.lorvemex.core.business.process.IBusinessProcess;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

/**
 * UI action for loading a business process
 *
 */

@Inputs( 
   { @Input(name = "lorvemex.core.business.process.BusinessProcessId", type = String.class, required = true), }
)
@Outputs( 
   { @Output(name = "lorvemex.core.business.process.BusinessProcess", type = IBusinessProcess.class), }
)
@Outcomes( 
   { "Success", "Fail" }
)
public class LoadBusinessProcessAction implements IUIAction
{

   /** Serial version UID */
   private static final long serialVersionUID = 1L;

   /**
    * Load a business process instance using the businessProcessId
    */
   @Override
   public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) throws UIProcessException, ApplicationProcessException
   {
      // The id is read with getOptionalDataItem, so an absent id reaches the null check below and
      // gives Fail rather than making this call throw.
      String businessProcessId = (String) UIActionFunctions.getOptionalDataItem(inputData, "lorvemex.core.business.process.BusinessProcessId");
    
      if (businessProcessId == null)
      {
         return CoreUIOutcomes.FAIL_OUTCOME;
      }
      
      // Any exception from the lookup, checked or runtime, is rethrown wrapped in a
      // UIProcessException instead of being mapped to Fail.
      try
      {
         IBusinessProcess process = BusinessProcessUtil.getBusinessProcess(businessProcessId);
         
         if (process != null)
         {
            // The output is set only on this path; both Fail returns leave the output data
            // unchanged.
            outputData.setData(BusinessProcess.ENTITY_DATA_TYPE, process);
            return CoreUIOutcomes.SUCCESS_OUTCOME;
         }
         else
         {
            return CoreUIOutcomes.FAIL_OUTCOME;
         }
         
      }
      catch(Exception e)
      {
         //Let the UIActionInterpreter deal with the exception
         throw new UIProcessException(e);
      }
   }
   
}

//end of class
