package com.lorvemex.commonUI.entities.processes;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.factories.EntityFactory;
import com.lorvemex.core.factories.UnknownEntityException;
import com.lorvemex.core.utilities.PropertyAccessFunctions;
import com.lorvemex.core.utilities.ReflectionException;
import com.lorvemex.core.utilities.ReflectionFunctions;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.LocalizedUIProcessException;
import com.lorvemex.coreUI.processes.UIProcessException;
import com.lorvemex.coreUI.resources.ErrorMessages;

/**
 * Action that loads an entity given its type and an Id.
 * 
 *
 */
@Inputs({
	@Input (name = "lorvemex.coreUI.EntityName",
			type = String.class,
			required = true),
	@Input (name = "lorvemex.coreUI.EntityNamespace",
			type = String.class,
			required = true),		
	@Input (name = "lorvemex.coreUI.DynamicParameterNames",
			type = String.class),		
})
@Outputs({
	@Output(name = "lorvemex.coreUI.Entity",
			type = IEntity.class),
	@Output(name = "lorvemex.coreUI.Key",
			type = IEntityKey.class)
	}
)
@Outcomes({
		"Success", 
		"InputEmpty", 
		"NoSuchRecord"
	}
)
public class LoadEntityByIdAction extends LoadEntityLenientAction
{
	private static final long serialVersionUID = 1L;

	// Entity Id Input
	public static final String ENTITY_ID_DATA_NAME = "lorvemex.coreUI.EntityId";
	// Optional String input; read only if listed in the dynamic parameter names, not directly by
	// this class.
	public static final IApplicationProcessDataType ENTITY_ID_DATA = new ApplicationProcessDataType(ENTITY_ID_DATA_NAME, String.class.getName()); 
	
	/**
     * Input Data: Name of the type of the entity
     * Input Data: Namespace of the type of the entity
     * Input Data: Names of the dynamic parameters used to set the key properties
     * 
     * Output Data: Key of the loaded entity.
     * Output Data: The entity returned by the server.
	 * 
	 * @param inputData 
	 *			Process data inputs
	 * @param outputData 
	 *			Process data outputs
	 * @throws ApplicationProcessException 
	 */
	@Override
	public IApplicationProcessOutcome execute (IApplicationProcessData inputData, IApplicationProcessData outputData) throws ApplicationProcessException
    {
		String entityName = (String) UIActionFunctions.getRequiredDataItem( inputData, CoreUIDataTypes.ENTITY_NAME_DATA);
		String entityNamespace = (String) UIActionFunctions.getRequiredDataItem( inputData, CoreUIDataTypes.ENTITY_NAMESPACE_DATA);
		
		IEntityKey entityKey = null;
		try
		{
			entityKey = EntityFactory.getInstance().getEntityKeyByName(entityName, entityNamespace);

		}
		catch (UnknownEntityException uee)
		{
			String errorMessage = "Failed to create entity key for '{" + entityNamespace + "}" + entityName + "'";
			// A name ending in "Key" suggests the caller gave the key type name; the hint strips
			// every "Key" occurrence, e.g. "ItemKey" becomes "Item".
			if (null != entityName && entityName.endsWith("Key"))
				errorMessage += " - did you mean '{" + entityNamespace + "}" + StringUtils.replace(entityName, "Key", "") + "'?";
			throw new LocalizedUIProcessException(new UIProcessException(uee, "InvalidData", errorMessage), ErrorMessages.BASE_NAME, "INVALID_DATA");
		}

		// set entity key properties
		setEntityKeyProperties(entityKey, inputData);
		
		// The built key is placed on the input under the key name so the inherited execute loads
		// it as if it had been supplied.
		inputData.setData(CoreUIDataTypes.ENTITY_KEY_DATA, entityKey);

		return super.execute(inputData, outputData);
    }
	
	

	/**
	 * @param entity		The entity to set properties
	 * @param inputData		The input data
	 * 
	 * @throws PropertyValidationException 
	 */
	private void setEntityKeyProperties(IEntityKey entity, IApplicationProcessData inputData) throws PropertyValidationException, ApplicationProcessException 
	{
		// Without the parameter-names input the key keeps only the properties the factory gave it.
		if (!inputData.containsData("lorvemex.coreUI.DynamicParameterNames"))
		{
			return;
		}

		String paramNamesStr = (String)inputData.getData(CoreUIDataTypes.DYNAMIC_PARAMETER_NAMES_DATA);
		// Names are split on commas with no trimming, so spaces around a comma become part of the
		// name and fail the containsData lookup.
		String[] paramNames = paramNamesStr.split(",");
		
		for (String paramName : paramNames)
		{
			Object value = null;
			// Names listed but absent from the input are skipped, leaving that key property
			// unchanged.
			if(inputData.containsData(paramName))
				value = inputData.getData(paramName);
			else
				continue;
			
			// Use the last segment of a dotted name, with a lower-case first letter, as the property name
			int sfi = paramName.lastIndexOf('.');
			// sfi > 0 means a name starting with a dot, or with no dot, is used unchanged; e.g.
			// "lorvemex.coreUI.ItemId" becomes "itemId".
			if (sfi > 0)
			{
				paramName = paramName.substring(sfi+1);
				// A trailing dot leaves an empty name, which neither branch changes.
				if (paramName.length() > 1)
				{
					paramName = Character.toLowerCase(paramName.charAt(0)) + paramName.substring(1);
				}
				else if (paramName.length() == 1)
				{
					paramName = String.valueOf(Character.toLowerCase(paramName.charAt(0)));
				}
			}
			
			try 
			{
				// A matching setter is preferred; otherwise the field is written directly.
				if (PropertyAccessFunctions.hasSetter(entity, paramName, value))
					PropertyAccessFunctions.invokeSetter(entity, paramName, value);
				else
					ReflectionFunctions.setFieldValue (entity, paramName, value);
			}
			catch (ReflectionException e) 
			{
				// Validation failures are rethrown unwrapped so callers can handle them as such
				// rather than as reflection errors.
				if (e.getCause() instanceof PropertyValidationException)
				{
					throw (PropertyValidationException)e.getCause();
				}
				else
				{
					throw new ApplicationProcessException (e);
				}
			}
			
		}
	}
}
