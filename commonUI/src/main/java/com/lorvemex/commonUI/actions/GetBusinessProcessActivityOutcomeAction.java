/*
 * Finds a named outcome of an activity within a business process, taking the process either as an
 * object or by its ID, plus the activity ID and the outcome name. The process object is used when
 * both forms are given. A found outcome is written to the output under the ActivityOutcome entity
 * type. The outcome is Fail only when the inputs are incomplete.
 */
package com.lorvemex.commonUI.actions;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.business.process.ActivityOutcome;
import com.lorvemex.core.business.process.BusinessProcessUtil;
import com.lorvemex.core.business.process.IActivityOutcome;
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
 * None of the four inputs is marked required, so execute checks them itself.
 */
@Inputs({
   @Input(name="lorvemex.core.business.process.BusinessProcess", type=IBusinessProcess.class),
   @Input(name="lorvemex.coreUI.business.process.BusinessProcessID", type=String.class),
   @Input(name="lorvemex.coreUI.business.process.BusinessProcessActivityId", type=String.class),
   @Input(name="lorvemex.coreUI.business.process.BusinessProcessActivityOutcome", type=String.class)
})

@Outputs({
    @Output(name="lorvemex.core.business.process.ActivityOutcome", type=IActivityOutcome.class)
})

@Outcomes({
   "Success",
   "Fail"
})

/**
 * Get an activity outcome from a business process
 * 
 */
public class GetBusinessProcessActivityOutcomeAction implements IUIAction
{
	private static final long serialVersionUID = 1L;

	/**
	 * Execute UI Action
	 */
	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData input,
            IApplicationProcessData output) throws UIProcessException,ApplicationProcessException
	{
		IApplicationProcessOutcome outcome = null;
		
		//get the business process, activity id and outcome name
		IBusinessProcess businessProcess =  (IBusinessProcess) UIActionFunctions.getOptionalDataItem(input, "lorvemex.core.business.process.BusinessProcess");
		String businessProcessId =  (String) UIActionFunctions.getOptionalDataItem(input, "lorvemex.coreUI.business.process.BusinessProcessID");
		String activityId =  (String) UIActionFunctions.getOptionalDataItem(input, "lorvemex.coreUI.business.process.BusinessProcessActivityId");
		String outcome_ =  (String) UIActionFunctions.getOptionalDataItem(input, "lorvemex.coreUI.business.process.BusinessProcessActivityOutcome");
		
		//validate variables have been returned
		if((businessProcess==null && businessProcessId==null) || activityId==null || outcome_==null)
			outcome = CoreUIOutcomes.FAIL_OUTCOME;
		else
		{
			IActivityOutcome activityOutcome = null;
			BusinessProcessUtil bpUtil = new BusinessProcessUtil(); 
			
			//if business process variable has been set use it to get activity outcome
			if(businessProcess!=null)
				activityOutcome = bpUtil.getActivityOutcome(businessProcess, activityId, outcome_);
			
			//else use the business process id to get the outcome from the business process
			else if(businessProcessId!=null)
				activityOutcome = bpUtil.getActivityOutcome(businessProcessId, activityId, outcome_);
			
			else
				return CoreUIOutcomes.FAIL_OUTCOME;
			
			//set the activity outcome object in the output 
			if(activityOutcome!=null)
				output.setData(ActivityOutcome.ENTITY_DATA_TYPE, activityOutcome);
			
			outcome = CoreUIOutcomes.SUCCESS_OUTCOME;
		}
		
		return outcome;
	}
}
