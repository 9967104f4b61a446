package com.lorvemex.commonUI.entities.processes;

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

import java.util.List;

/**
 * Sets a Boolean property, to indicate that the selection has been made, in one
 * and only one of list of entities, based on the value of a property whilst 
 * taking into account that one of the entities in the list may be already 
 * indicated as preferred. The property identified by the entity is edited directly 
 * and the values of the other entities set FALSE. 
 */
@Inputs({
	@Input(name="lorvemex.coreUI.List", type=List.class, required=true),
	@Input(name="lorvemex.commonUI.PreferredEntity", type=IEntity.class),
	@Input(name="lorvemex.commonUI.SelectionProperty", type=String.class, required=true)
})
@Outputs(@Output(name="lorvemex.coreUI.List", type=List.class))
@Outcomes("Success")
public class SetOneSelectedAction implements IUIAction
{
	private static final long serialVersionUID = 1L;
	
	private static Logger logger = Logger.getLogger(SetOneSelectedAction.class.getName());
	
	// Leaves exactly one entity in the list with the selection property TRUE. An entity that is
	// already selected wins. When several are selected, the preferred entity is kept if it is
	// already selected; otherwise the first selected one in list order is kept. When none is
	// selected, the preferred entity is chosen, or else the first in the list. Example: with
	// selections [F, T, T] and no preferred entity, the result is [F, T, F].
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData,
    		IApplicationProcessData outputData) throws UIProcessException, 
    			ApplicationProcessException
    {
		List<IEntity> list = null;
		if(inputData.containsNotNullData("lorvemex.coreUI.List"))
			list = (List<IEntity>)inputData.getData("lorvemex.coreUI.List");
		else
			throw new UIProcessException("MissingData",
					"The variable 'lorvemex.coreUI.List"+
					"' is required as an input");
			
		// An empty list returns before the selection property is checked, so a missing property is
		// not reported and nothing is written to the output.
		if(list.size() == 0)
			return CoreUIOutcomes.SUCCESS_OUTCOME;
		
		IEntity preferredEntity = null;
		if(inputData.containsNotNullData("lorvemex.commonUI.PreferredEntity"))
			preferredEntity = (IEntity)inputData.getData(
					"lorvemex.commonUI.PreferredEntity");
		
		String selectionProperty = null;
		if(inputData.containsNotNullData("lorvemex.commonUI.SelectionProperty"))
		{
			selectionProperty = 
					(String)inputData.getData("lorvemex.commonUI.SelectionProperty");
			
			// The preferred entity's own flag is read up front so that, when it is already
			// selected, it beats any selected entity that comes before it in the list.
			Boolean preferredSelected = Boolean.FALSE;
			if(preferredEntity != null)
				preferredSelected =
						(Boolean)PropertyAccessFunctions.invokeGetter(
								preferredEntity, selectionProperty);
			
			Boolean entitySelected;
			for(IEntity entity : list)
			{
				entitySelected = (Boolean)PropertyAccessFunctions.invokeGetter(
						entity, selectionProperty);
				
				if(Boolean.TRUE.equals(entitySelected))
				{
					// Identity comparison: the preferred entity counts only when it is the same
					// object as the list element.
					if(preferredEntity == entity || !Boolean.TRUE.equals(preferredSelected))
					{
						preferredEntity = entity;
						preferredSelected = Boolean.TRUE;
					}
					else
						//  We have more than one entity with the property set, this 
						//  is invalid so turn this one off
						PropertyAccessFunctions.invokeSetter(entity, selectionProperty, 
								Boolean.FALSE);
				}
			}
			
			//  If none of the entities had the property then set the preferred one,
			//  falling back to the first entity in the list.
			if(!Boolean.TRUE.equals(preferredSelected))
			{
				if(preferredEntity == null)
					preferredEntity = list.get(0);
				
				PropertyAccessFunctions.invokeSetter(preferredEntity, selectionProperty,
						Boolean.TRUE);
			}
		}
		else	
			throw new UIProcessException("MissingData",
					"The variable 'lorvemex.commonUI.SelectionProperty"+
					"' is required as an input");
		
		outputData.setData(CoreUIDataTypes.LIST_DATA, list);
		
		return CoreUIOutcomes.SUCCESS_OUTCOME;
    }
}
