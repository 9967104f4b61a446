/*
 * Copies input values into the string property map of a navigation link, changing the link in
 * place. Every input entry is visited except the link itself and the ExcludeNulls flag. The
 * NavigationLinkProperties entry is expanded so that each inner entry becomes its own property,
 * and any other entry is stored under its own name. When ExcludeNulls is true, entries with null
 * data are skipped and existing properties keep their values; otherwise a null is stored as the
 * property value.
 */
package com.lorvemex.commonUI.navigationLink.actions;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.navigationLink.INavigationLink;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.Iterator;

/**
 *  A UI Action that sets the properties of a <code>NavigationLink</code> object.
 */
@Inputs({
	@Input(name="lorvemex.coreUI.NavigationLink", type=INavigationLink.class, required=true),
	@Input(name="ExcludeNulls", type=IApplicationProcessData.class, required=true),
	@Input(name="lorvemex.coreUI.NavigationLinkProperties", type=IApplicationProcessData.class, required=true) })
@Outputs(
{	@Output(name="lorvemex.coreUI.NavigationLink", type=INavigationLink.class) })
@Outcomes("Success")
public class SetNavigationLinkPropertiesAction implements IUIAction
{
	//Required for Serializable
	private static final long serialVersionUID = 1L;

	public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
		throws UIProcessException, ApplicationProcessException
	{
		INavigationLink navigationLink = (INavigationLink)UIActionFunctions.getRequiredDataItem(inputData, "lorvemex.coreUI.NavigationLink");
		// If the flag is absent it defaults to false, so null values are written.
		Boolean excludeNulls = inputData.getBooleanData("ExcludeNulls", false);
		
		for (Iterator<IApplicationProcessDataType> typeIter = inputData.iterator(); typeIter.hasNext(); )
		{
			IApplicationProcessDataType type = typeIter.next();
			// These two entries control the action, and skipping them keeps them out of the
			// property map.
			if (type.getName().equals("lorvemex.coreUI.NavigationLink")
				|| type.getName().equals("ExcludeNulls"))
				continue;
			if (type.getName().equals("lorvemex.coreUI.NavigationLinkProperties"))
			{
				// The nested entries are flattened: an inner entry "label" holding "Home" becomes
				// property "label" = "Home", and the NavigationLinkProperties name itself is never
				// stored.
				IApplicationProcessData nlProps = (IApplicationProcessData)inputData.getData("lorvemex.coreUI.NavigationLinkProperties");
				for (Iterator<IApplicationProcessDataType> innerTypeIter = nlProps.iterator(); innerTypeIter.hasNext(); )
				{
					IApplicationProcessDataType innerType = innerTypeIter.next();
					// Skipping here leaves any existing property of that name unchanged.
					if (excludeNulls)
						if (!nlProps.containsNotNullData(innerType))
							continue;
					setPropertyValue(innerType.getName(), nlProps.get(innerType), navigationLink);
				}
			}
			else
			{
				if (excludeNulls)
					if (!inputData.containsNotNullData(type))
						continue;
				// Any other input, such as an entry "target", is stored under its own name.
				setPropertyValue(type.getName(), inputData.getData(type), navigationLink);
			}
		}

		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}

	private void setPropertyValue(String name, Object value, INavigationLink navigationLink)
	{
		// A non-null value is stored through toString, so Integer 5 becomes "5", and a null value
		// stays null.
		String propertyValue = null;
		if (value != null)
			propertyValue = value.toString();
		// put replaces any earlier value, so when a nested entry and a top-level entry share a
		// name, whichever is visited last wins.
		navigationLink.getProperties().put(name, propertyValue);
	}

}
