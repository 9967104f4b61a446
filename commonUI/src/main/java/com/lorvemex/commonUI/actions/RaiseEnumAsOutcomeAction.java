package com.lorvemex.commonUI.actions;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.ApplicationProcessOutcome;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.EnumSet;

@Inputs({
@Input(name = "lorvemex.commonUI.EnumClassname",  type = String.class),
@Input(name = "lorvemex.commonUI.EnumValue",  type = Object.class, required=true)
})
@Outputs({})
@Outcomes({})

public class RaiseEnumAsOutcomeAction implements IUIAction {

    private static final long serialVersionUID = 1L;
    private static Logger logger = Logger.getLogger(RaiseEnumAsOutcomeAction.class.getName());
    
    // Turns the value into an outcome name: an enum gives its name, a String is looked up by
    // constant name and a Number by ordinal in the named enum class. Any other object falls
    // through to its toString().
    @Override
    public IApplicationProcessOutcome execute(final IApplicationProcessData inputData,
            final IApplicationProcessData outputData)
            throws UIProcessException, ApplicationProcessException {
    	// extract parameters
		String enumClassname=null;
		if (inputData.containsNotNullData("lorvemex.commonUI.EnumClassname"))
	        enumClassname = (String)inputData.getData("lorvemex.commonUI.EnumClassname");
		Object enumValue = null;
		if (inputData.containsNotNullData("lorvemex.commonUI.EnumValue")) {
			enumValue = inputData.getData("lorvemex.commonUI.EnumValue");

	    	// if this is not already an enum, then convert from specified enum class
			if (!(enumValue instanceof Enum)) {
		    	// make sure an enum class name is provided
				if (enumClassname==null)
					throw new UIProcessException("MissingData", "The variable 'lorvemex.commonUI.EnumClassname' must be supplied if the enumValue is not an enum");
				
				// interpret input as the name of the enum value
				Class<? extends Enum> enumClass;
				try {
					// The class name must be fully qualified and loadable; a non-enum class passes
					// the cast here and fails only later, when valueOf or allOf is called on it.
					enumClass = (Class<? extends Enum>)Class.forName(enumClassname);
				} catch (ClassNotFoundException e) {
					throw new UIProcessException("ConfigurationError", "Could not create enum for classname: "+enumClassname);
				}
				
				// Enum.valueOf throws IllegalArgumentException for a name that matches no
				// constant, and it is case sensitive.
				if (enumValue instanceof String)
				{
	    			// convert using enum classname and value name
	    			enumValue = (Enum)Enum.valueOf(enumClass, (String)enumValue);
				} else if (enumValue instanceof Number) {
					// convert new number to value using enum class ordinal
					int ord = ((Number)enumValue).intValue();

					// A linear scan by ordinal; for example ordinal 1 on an enum declared A, B, C
					// gives B.
					for (Enum<?> en : (EnumSet<? extends Enum<?>>)EnumSet.allOf(enumClass)) {
						if (en.ordinal()==ord) {
							enumValue = en;
							break;
						}
					}

					// check conversion was successful
					if (enumValue instanceof Number)
							throw new IllegalArgumentException("Not a valid ordinal ("+ord+") for enum: "+enumClassname);
				}
				// else just use its toString() method
			}

			// return enum value as the specified outcome
        	return new ApplicationProcessOutcome(enumValue.toString());
		} else {
			// no enum value provided
			throw new UIProcessException("MissingData", "The variable 'lorvemex.commonUI.EnumValue' is required as an input");
		}
    }
    
}
