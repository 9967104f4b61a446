/*
 * Maps a list of entities to the values of one named property, each read through that entity's
 * getter. Values come out in the order of the entity list, but nulls are dropped, so the output
 * can be shorter than the input and its positions need not line up with the entities.
 */
package com.lorvemex.commonUI.list.processes;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyAccessFunctions;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.ArrayList;
import java.util.List;

@Inputs(
	{
		@Input(name = "lorvemex.coreUI.EntityList", type = List.class),
		@Input(name = "lorvemex.coreUI.PropertyName", type = String.class)
	}
)
@Outputs(
	{
		@Output(name = "lorvemex.coreUI.List", type = List.class)
	}
)
@Outcomes("Success")
public class ExtractPropertiesFromEntitiesAction implements IUIAction
{

	private static final long serialVersionUID = 1L;
	
	private static Logger logger = Logger.getLogger(ExtractPropertiesFromEntitiesAction.class.getName());

	/* (non-Javadoc)
	 * @see com.lorvemex.core.application.process.IApplicationProcess#execute(com.lorvemex.core.application.process.IApplicationProcessData, com.lorvemex.core.application.process.IApplicationProcessData)
	 */
	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
		throws UIProcessException, ApplicationProcessException
	{
		// Neither input raises an error here when it is absent; the variable simply stays null.
		List<IEntity> entityList = null;
		if (inputData.containsNotNullData(CoreUIDataTypes.ENTITY_LIST_DATA))
		{
			entityList = (List<IEntity>) inputData.getData(CoreUIDataTypes.ENTITY_LIST_DATA);
		}

		String propertyName = null;
		if (inputData.containsNotNullData(CoreUIDataTypes.PROPERTY_NAME_DATA))
		{
			propertyName = (String) inputData.getData(CoreUIDataTypes.PROPERTY_NAME_DATA);
		}
		// A raw list, since the property values can be of any type.
		List outputList = new ArrayList();
		for(IEntity entity: entityList)
		{
			Object propertyValue = PropertyAccessFunctions.invokeGetter(entity, propertyName);
			// Skipping nulls means an entity whose property is unset adds nothing; for example
			// three entities with values A, null and C give the two-item list [A, C].
			if (propertyValue != null)
			{
				outputList.add(propertyValue);	
			}
		}
		// Written even when no values were collected, so the output is then an empty list.
		outputData.setData(CoreUIDataTypes.LIST_DATA, outputList);
		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}
}
