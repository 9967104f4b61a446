package com.lorvemex.commonUI.list.processes;

import com.lorvemex.commonUI.CommonUIDataTypes;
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

import java.util.Set;

/**
 * Remove an entry from a {@link Set}.
 * <p>
 * The action should have two inputs the {@link CoreUIDataTypes#OBJECT_DATA} to remove
 * and a {@link Set} of element of type {@link CoreUIDataTypes#OBJECT_DATA}. The 
 * remove criteria is identical to {@link Set#remove(Object)}
 */
@Inputs({ 
	@Input(name = "lorvemex.coreUI.Object", type  = Object.class),
	@Input(name = "lorvemex.commonUI.Set", type = Set.class)
})
@Outputs({  })
@Outcomes(value = { "Success" })
public class RemoveFromSetAction implements IUIAction {

	
	private static final long serialVersionUID = 1L;

	@SuppressWarnings("unchecked")
	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
			throws UIProcessException, ApplicationProcessException {

		// A missing object or set makes the action a no-op that still reports Success.
		Object data = null;
		if (inputData.containsNotNullData(CoreUIDataTypes.OBJECT_DATA)) {
			data = inputData.getData(CoreUIDataTypes.OBJECT_DATA);
		}
		Set<Object> set = null;
		if (inputData.containsNotNullData(CommonUIDataTypes.SET_DATA)) {
			set = (Set<Object>)inputData.getData(CommonUIDataTypes.SET_DATA);
		}
		if (data != null && set != null) {
			// The set is changed in place and nothing is output; removal relies on the element's
			// equals and hashCode, and an absent element is silently ignored.
			set.remove(data);
		}

		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}

}
