package com.lorvemex.commonUI.list.processes;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.List;

/**
 * Remove an element from a {@link List} by index.
 * <p>
 * The action should have two inputs the {@link CoreUIDataTypes#INDEX_DATA} of the element to remove
 * and the {@link List} to remove it from. The 
 * remove criteria is identical to {@link List#remove(int)}
 */
@Inputs({ 
	@Input(name = "lorvemex.coreUI.Index", type  = Integer.class),
	@Input(name = "lorvemex.coreUI.List", type  = List.class)
})
@Outputs({  })
@Outcomes(value = { "Success" })
public class RemoveFromListAction implements IUIAction {

	
	private static final long serialVersionUID = 1L;

	@SuppressWarnings("unchecked")
	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
			throws UIProcessException, ApplicationProcessException {
		
		// Either input missing makes the action do nothing and still report Success.
		Integer index = null;
		if (inputData.containsNotNullData(CoreUIDataTypes.INDEX_DATA)) {
			index = (Integer)inputData.getData(CoreUIDataTypes.INDEX_DATA);
		}
		List<Object> list = null;
		if (inputData.containsNotNullData(CoreUIDataTypes.LIST_DATA)) {
			list = (List<Object>)inputData.getData(CoreUIDataTypes.LIST_DATA);
		}
		if (index != null && list != null) {
			// intValue() selects remove by position rather than remove by object, which a boxed
			// Integer would otherwise call. The list is changed in place; an out-of-range index
			// throws.
			list.remove(index.intValue());
		}
		
		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}

}
