/*
 * Reverses the order of a required input list in place and hands the same list back out under the
 * same data name.
 */
package com.lorvemex.commonUI.list.processes;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.Collections;
import java.util.List;

@Inputs(
		{
			@Input(name="lorvemex.coreUI.List",type=List.class,required=true)	
		}
	)

@Outputs(
		{
			@Output(name="lorvemex.coreUI.List",type=List.class)	
		}
	)
@Outcomes({"Success"})
public class ReverseListAction implements IUIAction {
	
	private static final long serialVersionUID = 1l;
	
	public ReverseListAction(){
		
	}

	public IApplicationProcessOutcome execute(IApplicationProcessData inputData,
			IApplicationProcessData outputData) throws UIProcessException,
			ApplicationProcessException {
		//get input data
		List<?> list = (List<?>)UIActionFunctions.getRequiredDataItem(inputData,CoreUIDataTypes.LIST_DATA);
		// Collections.reverse swaps elements within the given list, so [a, b, c] becomes [c, b, a]
		// in the list itself. An empty or single-element list is left as is, and a list that does
		// not support set throws UnsupportedOperationException.
		Collections.reverse(list);
		//set the changed list back 
		outputData.setData(com.lorvemex.coreUI.processes.CoreUIDataTypes.LIST_DATA, list);
		// Success is the only outcome this action returns, matching @Outcomes.
		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}

}
