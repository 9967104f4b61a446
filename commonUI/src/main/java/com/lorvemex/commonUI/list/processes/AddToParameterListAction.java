/*
 * Appends one parameter value to a parameter list in the process data, starting a new list when
 * none is present. The list is written back under the same name, so repeated calls build up an
 * argument list in order.
 */
package com.lorvemex.commonUI.list.processes;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.ArrayList;
import java.util.List;

@Inputs({@Input(name=AddToParameterListAction.LIST_PARAMETERS_NAME, type=List.class),
  		@Input(name=AddToParameterListAction.PARAMETER_NAME, type=Object.class)})
@Outputs({@Output(name=AddToParameterListAction.LIST_PARAMETERS_NAME, type=List.class)})
@Outcomes({"Success"})
public class AddToParameterListAction implements IUIAction {
	
	/** serialVersionUID */
	private static final long serialVersionUID = 2L;

	/** The variable name for the parameter list. */
	public static final String LIST_PARAMETERS_NAME = "lorvemex.core.ParameterList";
	/** The data for identifying the parameter list. */
	public static final IApplicationProcessDataType LIST_PARAMETERS = new ApplicationProcessDataType(LIST_PARAMETERS_NAME, List.class.getName());
	
	/** The variable name for the parameter to add to the list. */
	public static final String PARAMETER_NAME = "lorvemex.core.Parameter";
	/** The data for identifying the parameter to add to the list. */
	public static final IApplicationProcessDataType PARAMETER = new ApplicationProcessDataType(PARAMETER_NAME, Object.class.getName());
	
	// Returns Success. The parameter is not a required input and is read without a presence check,
	// so the list grows by one element on every call.
	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) throws UIProcessException, ApplicationProcessException {
		// Both data objects are checked first, because both are used unconditionally below.
		if ((inputData == null) || (outputData == null)) {
			throw new NullPointerException("Input and output data cannot be null.");
		}
		List<Object> parameterList = null;
		// A list that is present but null counts as absent and is replaced by a new ArrayList. A
		// supplied list is appended to in place.
		if (inputData.containsNotNullData(LIST_PARAMETERS)) {
			parameterList = (List<Object>) inputData.getData(LIST_PARAMETERS);			
		} else {
			parameterList = new ArrayList<Object>();
		}
		Object obj = inputData.getData(PARAMETER);
		// A Collection parameter is added as a single element and is not flattened.
		parameterList.add(obj);
		outputData.setData(LIST_PARAMETERS, parameterList);
		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}

}
