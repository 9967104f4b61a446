/*
 * Saves an entity through the file server registered for its entity type. The required entity
 * input is cast to a keyed entity, and the server is found by the entity's QName. The entity's id
 * is set to null before saving, and that change is made on the passed-in object, so it stays
 * cleared even when the save fails. A failed server lookup is reported as CouldNotMakeServer; any
 * other exception, runtime ones included, is reported as DatabaseError with the entity's key; both
 * are wrapped in a localized FAILED_TO_SAVE error.
 */
package com.lorvemex.commonUI.entities.processes;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.factories.FileServerFactory;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.servers.IServer;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.LocalizedUIProcessException;
import com.lorvemex.coreUI.processes.UIProcessException;
import com.lorvemex.coreUI.resources.ErrorMessages;

/**
 * Saves an entity through the file server for its entity type, clearing its id 
 * first.
 */
@Inputs(@Input(name="lorvemex.coreUI.Entity", type=IEntity.class, required=true))
@Outputs({})
@Outcomes("Success")
public class SaveEntityToToFile implements IUIAction
{
	private static final long serialVersionUID = 1L;
	
	
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData, 
			IApplicationProcessData outputData) throws ApplicationProcessException, 
				UIProcessException
    {
		IKeyedEntity<?> entity = (IKeyedEntity<?>)UIActionFunctions.getRequiredDataItem(
				inputData, CoreUIDataTypes.ENTITY_DATA);
		
		try {
			IServer server = 
					FileServerFactory.getInstance().getServerByName(entity.getEntityQName());
			// The id is cleared only after the server lookup succeeds, so an unknown server leaves
			// the entity untouched.
			entity.setId(null);
			server.save(entity);
		}
		catch(UnknownServerException e)	{

            throw new LocalizedUIProcessException(
            			ErrorMessages.BASE_NAME,
            			"FAILED_TO_SAVE",
            			new UIProcessException(e, "CouldNotMakeServer", 
            					"Failed to save '"+entity.getEntityQName().getLocalPart()+"' entity"));
		}
		catch(Exception e) {
            // This catch takes every remaining exception, including failures from the cast and the
            // save, and they all get the same DatabaseError code.
            throw new LocalizedUIProcessException(
            			ErrorMessages.BASE_NAME,
            			"FAILED_TO_SAVE",
            			new UIProcessException(e, "DatabaseError", 
            					"Failed to save '"+entity.getEntityQName().getLocalPart()+"' entity with key '"+
            							entity.getKey()+"'"));
		}
		
		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}
}
