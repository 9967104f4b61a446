/*
 * Looks up one activity of a business process for a UI flow, taking the process either as an
 * object or by its ID, together with the activity ID. When both forms of the process are present,
 * the object is used and the ID is ignored. A found activity is written to the output under the
 * Activity entity type. The outcome is Fail only when the inputs are incomplete.
 */
package com.lorvemex.commonUI.actions;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.business.process.Activity;
import com.lorvemex.core.business.process.BusinessProcessUtil;
import com.lorvemex.core.business.process.IActivity;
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
 * All three inputs are read as optional items, so execute checks itself which of them are present.
 */
@Inputs({
   @Input(name="lorvemex.core.business.process.BusinessProcess", type=IBusinessProcess.class),
   @Input(name="lorvemex.coreUI.business.process.BusinessProcessID", type=String.class),
   @Input(name="lorvemex.coreUI.business.process.BusinessProcessActivityId", type=String.class)
})

@Outputs({
    @Output(name="lorvemex.core.business.process.Activity", type=IActivity.class)
})

@Outcomes({
   "Success",
   "Fail"
})

/**
 * Obtain the next activity in the business process, according to the specified current activity.
 * 
 */
public class GetBusinessProcessActivityAction implements IUIAction
{
	private static final long serialVersionUID = 1L;

	/**
	 * Execute the UI Action
	 */
	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData input,
            IApplicationProcessData output) throws UIProcessException,ApplicationProcessException
	{
		IApplicationProcessOutcome outcome = null;
		
		//get the business process and activity id
		IBusinessProcess businessProcess =  (IBusinessProcess) UIActionFunctions.getOptionalDataItem(input, "lorvemex.core.business.process.BusinessProcess");
		String businessProcessId =  (String) UIActionFunctions.getOptionalDataItem(input, "lorvemex.coreUI.business.process.BusinessProcessID");
		String activityId =  (String) UIActionFunctions.getOptionalDataItem(input, "lorvemex.coreUI.business.process.BusinessProcessActivityId");
		
		//validate they have been set
		if((businessProcess==null && businessProcessId==null) || activityId==null)
			outcome =CoreUIOutcomes.FAIL_OUTCOME;
		else
		{
			IActivity nextActivity = null;
			BusinessProcessUtil bpUtil = new BusinessProcessUtil(); 
			
			//if business process is set use util to obtain activity
			if(businessProcess!=null)
				nextActivity = bpUtil.getActivity(businessProcess, activityId);
			
			//else business process id is set
			else if(businessProcessId!=null)
				nextActivity = bpUtil.getActivity(businessProcessId, activityId);
			
			else
				return CoreUIOutcomes.FAIL_OUTCOME;
			
			//set the Activity into the output collection
			if(nextActivity!=null)
				output.setData(Activity.ENTITY_DATA_TYPE, nextActivity);
			
			outcome = CoreUIOutcomes.SUCCESS_OUTCOME;
		}
		
		return outcome;
	}
}
