/*
 * UI action that loads an enum class named in the process input and publishes, under the list
 * output key, one SimpleListElement per constant in declaration order, pairing the constant with
 * its label from a named message bundle. The bundle name is validated before the class name, and a
 * missing one of either raises a MissingData UIProcessException. A class that cannot be loaded or
 * is not an enum raises InvalidData. The prefix defaults to empty and SupportsNull to false when
 * they are absent or null.
 */
package com.lorvemex.commonUI.jsf.actions;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.list.ISimpleListElement;
import com.lorvemex.core.database.list.SimpleListElement;
import com.lorvemex.core.localisation.IResourceBundle;
import com.lorvemex.core.localisation.ResourceBundleManager;
import com.lorvemex.core.utilities.Logger;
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

/**
 * Utility UI action for turning the values of a named enumerated type into a
 * list of {@code ISimpleListElement} objects suitable for using in a dropdown list.
 * Each {@code ISimpleListElement} will be created with the enum item itself as the
 * value, and the locale-specific message as the description. The option to add a
 * blank/empty item to the beginning of the list is supported.
 */
@Inputs({
	@Input(name="lorvemex.commonUI.EnumClassname", type=String.class, required=true),
	@Input(name="lorvemex.coreUI.MessageBasename", type=String.class, required=true),
	@Input(name="lorvemex.commonUI.SupportsNull", type=Boolean.class),
	@Input(name="lorvemex.commonUI.MessagePrefix", type=String.class) })
@Outputs({
	@Output(name="lorvemex.coreUI.List", type=List.class) })
@Outcomes(value={"Success"})
public class EnumToSimpleListElements implements IUIAction {
	private static final long serialVersionUID = 1L;

	@SuppressWarnings("unused")
	private static Logger logger = Logger.getLogger(EnumToSimpleListElements.class.getName());

	@SuppressWarnings("unchecked")
	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData,
			IApplicationProcessData outputData)
		throws UIProcessException, ApplicationProcessException {

	    String messageBasename = null;
	    if (inputData.containsNotNullData("lorvemex.coreUI.MessageBasename")) {
	        messageBasename = (String) inputData.getData("lorvemex.coreUI.MessageBasename");
	    } else {
	        throw new UIProcessException("MissingData",
	                "The variable 'lorvemex.coreUI.MessageBasename' is required as an input");
	    }

		String enumClassname = null;
		if (inputData.containsNotNullData("lorvemex.commonUI.EnumClassname")) {
			enumClassname = (String) inputData.getData("lorvemex.commonUI.EnumClassname");
		} else {
			throw new UIProcessException("MissingData",
					"The variable 'lorvemex.commonUI.EnumClassname' is required as an input");
		}

		String messagePrefix = "";
		if (inputData.containsNotNullData("lorvemex.commonUI.MessagePrefix")) {
			messagePrefix = (String)inputData.getData("lorvemex.commonUI.MessagePrefix");
		}

		boolean supportsNull = false;
		if (inputData.containsNotNullData("lorvemex.commonUI.SupportsNull")) {
			supportsNull = (Boolean)inputData.getData("lorvemex.commonUI.SupportsNull");
		}

		Class<? extends Enum<?>> enumClass = null;
		try {
			// The unchecked cast lets any loadable class through; non-enum classes are rejected by
			// the null test on getEnumConstants below, and load failures are wrapped with their
			// cause as InvalidData.
			enumClass = (Class<? extends Enum<?>>)Class.forName(enumClassname);
		} catch (Exception ex) {
			throw new UIProcessException(ex, "InvalidData",
					"Exception while getting enum class with classname '" + enumClassname + "'");
		}
		// A non-enum class gives null here; an enum with no constants gives an empty array,
		// leaving only the optional blank element.
		Enum<?>[] enumValues = enumClass.getEnumConstants();
		if (enumValues == null) {
			throw new UIProcessException("InvalidData",
					"Supplied classname '" + enumClassname + "' does not appear to be an enum");
		}

		IResourceBundle resourceBundle = ResourceBundleManager.getBundle(messageBasename);

		// Elements are held as the raw ISimpleListElement type, each carrying its value as an
		// Object: null for the blank entry, otherwise an enum constant.
		List<ISimpleListElement> items = new ArrayList<ISimpleListElement>();
		if (supportsNull) {
			// The optional blank entry comes first, with a null value and "-" as its text.
			items.add(new SimpleListElement<Object>(null, "-"));
		}
		for (Enum<?> e : enumValues) {
			// The key is built by concatenation: prefix "COLOUR_" and constant RED look up
			// "COLOUR_RED".
			String messageKey = messagePrefix + e.name();
			String message = resourceBundle.getStringValue(messageKey);
			ISimpleListElement<Object> item = new SimpleListElement<Object>(e, message);
			items.add(item);
		}

		// Written under a different output key from the SelectItem variant; only the Success
		// outcome is returned, because every failure exits by exception first.
		outputData.put("lorvemex.coreUI.List", items);
		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}
}
