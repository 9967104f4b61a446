/*
 * Evaluates the input string as an EL expression and publishes the result. A new evaluator is
 * built on each call from the current UIProcessContext's expression factory and given all of the
 * input data, so expressions can refer to any input field. The optional DataType input, which
 * defaults to the String class name, chooses the result type. On success the result is always
 * written as Value, and also as String when the type is String. Any failure is logged, the raw
 * text is written back as String, and Fail is returned.
 */
package com.lorvemex.commonUI.actions;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.el.ApplicationProcessELEvaluator;
import com.lorvemex.core.el.IApplicationProcessELEvaluator;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessContext;
import com.lorvemex.coreUI.processes.UIProcessException;

@Inputs({
@Input(name = ResolveExpressionsAction.STRING_DATA_NAME, type = ResolveExpressionsAction.class, required = true),
@Input(name = "lorvemex.commonUI.DataType", type = String.class, required = false)
})
@Outputs({
@Output(name = ResolveExpressionsAction.STRING_DATA_NAME, type = String.class),
@Output(name = "lorvemex.commonUI.Value", type = Object.class)
})
@Outcomes({"Success", "Fail"})

/**
 * Evaluates the EL expressions in the input string, with access to the
 * fields contained in the input data
 */
public class ResolveExpressionsAction implements IUIAction {

	private static final long serialVersionUID = 1L;
	
	private static final Logger LOGGER = Logger.getLogger(ResolveExpressionsAction.class);
	public static final String STRING_DATA_NAME = "lorvemex.commonUI.String";
	// Descriptor used when writing the String output; it pairs the shared name with the String
	// class name.
	public static final IApplicationProcessDataType STRING_DATA = new ApplicationProcessDataType(STRING_DATA_NAME,String.class.getName());

	@Override
	public IApplicationProcessOutcome execute(final IApplicationProcessData inputData,
			final IApplicationProcessData outputData) throws UIProcessException, ApplicationProcessException {
		String content = (String)UIActionFunctions.getRequiredDataItem(inputData, STRING_DATA_NAME);
		Object value = null;
		// For example, passing "java.lang.Integer" asks the evaluator for an Integer, and the
		// String output is then left unset.
		String dataType = (String)UIActionFunctions.getOptionalDataItem(inputData, "lorvemex.commonUI.DataType", String.class.getName());
		
		// Built per call, so nothing is shared between executions, and each evaluation sees only
		// this call's input data.
		IApplicationProcessELEvaluator elEvaluator = new ApplicationProcessELEvaluator(UIProcessContext.getContext().getELExpressionFactory());
		elEvaluator.addInputData(inputData);
		
		try {
			value = elEvaluator.evaluate(content, dataType);
			// Only a String-typed result is also written back under the String key. Other types
			// are published only as Value, so no non-String object is stored under a String-typed
			// name.
			if(String.class.getName().equals(dataType))
				outputData.setData(STRING_DATA, value);
			outputData.setData(CommonUIDataTypes.VALUE_DATA, value);
		} catch (Exception ex) {
			LOGGER.log(1000, "Failed to replace expressions in string: "+content, ex);
			// The unevaluated text is written back so a later step reading String still finds a
			// value. Value is not written on this path.
			outputData.setData(STRING_DATA, content);
			return CoreUIOutcomes.FAIL_OUTCOME;
		}
		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}

}
