/*
 * Clears the id of each element of the optional input list in place, then writes the same list
 * object, or null when no list was given, to the core UI list output with the Success outcome.
 */
package com.lorvemex.commonUI.list.actions;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.utilities.Logger;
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
 * This action sets the keys in a list of entities to be null.
 * This must only be used when there is no danger in removing the ids from a set of entities
 * and/or all the entities in the list are new (e.g in a copy)
 */
@Inputs({@Input(name="lorvemex.coreUI.List", type=List.class)})
@Outputs({@Output(name="lorvemex.coreUI.List", type=List.class)})
@Outcomes({"Success"})
@SuppressWarnings("unchecked")
public class ClearSurrogateKeysAction implements IUIAction
{
    private static final long serialVersionUID = 1L;
    private static Logger logger = Logger.getLogger(ClearSurrogateKeysAction.class.getName());
	
    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
        throws UIProcessException, ApplicationProcessException
    {
        List<?> list = null;
        if (inputData.containsNotNullData("lorvemex.coreUI.List"))
        {
            list = (List<?>) inputData.getData("lorvemex.coreUI.List");
        }
     
        // A missing or null input skips the loop, and the output is then set to null rather than
        // left unset.
        if (list != null) {
            for(Object entity : list) {
            	// The checks run in this order, so an element that is both an IKeyedEntity and an
            	// IEntityKey is handled as an entity; null elements and other types are left
            	// unchanged. For a list element, its key must be an IEntityKey or the cast throws
            	// ClassCastException.
            	if(entity instanceof IKeyedEntity) {
            		((IKeyedEntity<?>)entity).setId(null);
            	} else if(entity instanceof IEntityKey) {
            		((IEntityKey)entity).setId(null);
            	} else if(entity instanceof IKeyedListElement) {
            		((IEntityKey)((IKeyedListElement)entity).getKey()).setId(null);
            	}
            }
        }
        
        outputData.setData(CoreUIDataTypes.LIST_DATA, list);
        return CoreUIOutcomes.SUCCESS_OUTCOME;      
    }
}
