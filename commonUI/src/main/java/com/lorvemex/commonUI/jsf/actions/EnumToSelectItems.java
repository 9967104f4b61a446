/*
 * UI action that reads an enum class name and a message bundle name from the process input, loads
 * the class by reflection, and writes a SelectItem list to the output with one entry per constant
 * in declaration order, each labelled by a bundle lookup. Required inputs are checked bundle name
 * first, and a missing one raises a MissingData UIProcessException. A class that cannot be loaded
 * or is not an enum raises InvalidData. A missing or null prefix counts as empty, and a missing
 * SupportsNull flag counts as false.
 */
package com.lorvemex.commonUI.jsf.actions;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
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

import javax.faces.model.SelectItem;

/**
 * Utility UI action for turning the values of a named enumerated type into a
 * list of {@code SelectItem} objects suitable for using in a dropdown list. Each
 * {@code SelectItem} will be created with the enum item itself as the value,
 * and the locale-specific message as the description. The option to add a
 * blank/empty item to the beginning of the list is supported.
 */
@Inputs({
	@Input(name="lorvemex.commonUI.EnumClassname", type=String.class, required=true),
	@Input(name="lorvemex.coreUI.MessageBasename", type=String.class, required=true),
	@Input(name="lorvemex.commonUI.SupportsNull", type=Boolean.class),
	@Input(name="lorvemex.commonUI.MessagePrefix", type=String.class) })
@Outputs({
	@Output(name="lorvemex.commonUI.SelectItems", type=List.class) })
@Outcomes(value={"Success"})
public class EnumToSelectItems implements IUIAction {
	private static final long serialVersionUID = 1L;

	@SuppressWarnings("unused")
	private static Logger logger = Logger.getLogger(EnumToSelectItems.class.getName());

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
			// A non-null value that is not a Boolean fails here with a ClassCastException rather
			// than a UIProcessException.
			supportsNull = (Boolean)inputData.getData("lorvemex.commonUI.SupportsNull");
		}

		Class<? extends Enum<?>> enumClass = null;
		try {
			// The cast is unchecked, so a class that is not an enum still loads here and is caught
			// by the null check on its constants below. Any load failure, such as an unknown name,
			// is wrapped as InvalidData with the cause attached.
			enumClass = (Class<? extends Enum<?>>)Class.forName(enumClassname);
		} catch (Exception ex) {
			throw new UIProcessException(ex, "InvalidData",
					"Exception while getting enum class with classname '" + enumClassname + "'");
		}
		// Class.getEnumConstants returns null for a non-enum class, and an empty array for an enum
		// without constants, which leaves at most the blank entry in the list.
		Enum<?>[] enumValues = enumClass.getEnumConstants();
		if (enumValues == null) {
			throw new UIProcessException("InvalidData",
					"Supplied classname '" + enumClassname + "' does not appear to be an enum");
		}

		IResourceBundle resourceBundle = ResourceBundleManager.getBundle(messageBasename);

		List<SelectItem> items = new ArrayList<SelectItem>();
		if (supportsNull) {
			items.add(new SelectItem(null, "-"));
		}
		for (Enum<?> e : enumValues) {
			// The key is the prefix followed by the constant's name: prefix "STATUS_" and constant
			// ACTIVE give "STATUS_ACTIVE", and with no prefix the key is just "ACTIVE".
			String messageKey = messagePrefix + e.name();
			String message = resourceBundle.getStringValue(messageKey);
			// The constant object itself, not its name, becomes the item's value.
			SelectItem item = new SelectItem(e, message);
			items.add(item);
		}

		// Success is the only outcome returned; every failure leaves by exception before anything
		// is written to the output.
		outputData.put("lorvemex.commonUI.SelectItems", items);
		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}
}
