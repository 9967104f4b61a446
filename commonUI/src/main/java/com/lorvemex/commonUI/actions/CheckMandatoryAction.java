/*
 * Checks that named properties of an entity hold values, returning lorvemex.commonUI.Invalid or
 * Success. execute reads the entity and a comma-separated list of property names, both required,
 * and fetches each property through PropertyAccessFunctions.invokeGetter. It counts the values
 * that CoreApplicationProcessFunctionMapper.empty reports as empty, then compares that count with
 * a limit set by the RequireAll flag.
 */
package com.lorvemex.commonUI.actions;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.ApplicationProcessOutcome;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.el.CoreApplicationProcessFunctionMapper;
import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyAccessFunctions;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

/**
 * This class can be used to check that the named property values of an entity are not empty.
 *
 */
@Inputs({
		 @Input(name = "lorvemex.commonUI.RequireAll", type = Boolean.class), //must be <true|false>, Default: false
		 @Input(name = "lorvemex.coreUI.Entity", type = IEntity.class,required=true),
		 @Input(name = "lorvemex.commonUI.PropertyNames", type = String.class,required=true)
})
@Outputs({

})
@Outcomes({"lorvemex.commonUI.Invalid", "Success"})
public class CheckMandatoryAction implements IUIAction{

	private static final long serialVersionUID = 1L;

	// Built once from the outcome name alone and shared by every call.
	private static final IApplicationProcessOutcome INVALID_OUTCOME = new ApplicationProcessOutcome("lorvemex.commonUI.Invalid");

	private static Logger logger = Logger.getLogger(CheckMandatoryAction.class.getName());

	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
			throws UIProcessException, ApplicationProcessException {
		// Without a non-null RequireAll input the check is lenient, passing as long as at least
		// one named property has a value.
		boolean requireAll = false;
		if(inputData.containsNotNullData("lorvemex.commonUI.RequireAll")){
			requireAll = (Boolean) inputData.getData("lorvemex.commonUI.RequireAll");
		}

		IEntity entity = null;
		if(inputData.containsNotNullData("lorvemex.coreUI.Entity")){
			entity = (IEntity) inputData.getData("lorvemex.coreUI.Entity");
		}else{
			throw new UIProcessException("MissingData", "The variable 'lorvemex.coreUI.Entity' is required as an input");
		}
		
		String propertyNames = null;
		if(inputData.containsNotNullData("lorvemex.commonUI.PropertyNames")){
			propertyNames = (String) inputData.getData("lorvemex.commonUI.PropertyNames");
		}else{
			throw new UIProcessException("MissingData", "The variable 'lorvemex.commonUI.PropertyNames' is required as an input");
		}
		
		int emptyCount = 0;
		// Names are used exactly as they sit between commas, with no trimming, so "name, email"
		// asks for a property called " email".
		for(String propertyName : propertyNames.split(",")){
			Object value = PropertyAccessFunctions.invokeGetter(entity, propertyName);
			if(CoreApplicationProcessFunctionMapper.empty(value)){
				emptyCount++;
			}
		}

		// The limit is zero empties when RequireAll is true, otherwise one fewer than the number
		// of names. With "name,email,phone" and RequireAll false the limit is 2, so three empties
		// give 3 > 2 and Invalid while two still pass; with RequireAll true a single empty gives
		// Invalid.
		int maxEmpty = 0;
		if(!requireAll){
			maxEmpty = propertyNames.split(",").length -1;
		}

		if(emptyCount > maxEmpty){
			return INVALID_OUTCOME;
		}
		
		
		
		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}

}
