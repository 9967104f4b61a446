/*
 * Runs BusinessProcessUtil's parameter evaluation for an activity over business process data and
 * passes that data on. execute reads both items as required and calls evaluateAndSetParameters
 * with them. It then publishes the same data instance as output under the business process data
 * entity type. A BusinessProcessException is wrapped in a UIProcessException; otherwise the
 * outcome is Success.
 */
package com.lorvemex.commonUI.actions;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.business.process.BusinessProcessData;
import com.lorvemex.core.business.process.BusinessProcessException;
import com.lorvemex.core.business.process.BusinessProcessUtil;
import com.lorvemex.core.business.process.IActivity;
import com.lorvemex.core.business.process.IBusinessProcessData;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

@Inputs(
	{	@Input(name = "lorvemex.core.business.process.BusinessProcessData", type = IBusinessProcessData.class, required = true),
		@Input(name = "lorvemex.core.business.process.Activity", type = IActivity.class, required = true)
	}
)
@Outputs(
	{	@Output(name = "lorvemex.core.business.process.BusinessProcessData", type = IBusinessProcessData.class)
	}
)
@Outcomes( { "Success" } )
public class EvaluateAndSetActivityParametersAction implements IUIAction
{
	/** Serial version UID */
	private static final long serialVersionUID = 1L;
	
	@Override
	public IApplicationProcessOutcome execute( IApplicationProcessData inputData,
											   IApplicationProcessData outputData )
		throws ApplicationProcessException
	{
		// Both items are fetched with getRequiredDataItem, so neither has a fallback value.
		IBusinessProcessData data =
			(IBusinessProcessData) UIActionFunctions.getRequiredDataItem(inputData,
																		 "lorvemex.core.business.process.BusinessProcessData");
		IActivity activity =
			(IActivity) UIActionFunctions.getRequiredDataItem(inputData, 
															  "lorvemex.core.business.process.Activity");
		
		//try to set the parameters
		BusinessProcessUtil util = new BusinessProcessUtil();
		try
		{
			// A new utility is made on each call, so the action keeps no state between runs.
			util.evaluateAndSetParameters( data,
										   activity );
		}
		catch( BusinessProcessException e )
		{
			// Only BusinessProcessException is wrapped here; when it is thrown no output is set.
			throw new UIProcessException( e );
		}
		//and put updated business process data in outputs
		outputData.setData(BusinessProcessData.ENTITY_DATA_TYPE, data);
		
		// The data published just above is the instance that was read, so later steps see whatever
		// the utility changed on it.
		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}
}
