package com.lorvemex.commonUI.entities.processes;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.ApplicationProcessOutcome;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIBuiltInAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.UIProcessException;
import com.lorvemex.coreUI.processes.definitions.IUIOutcomeLinkDef;

/**
 * Returns an outcome named after the local part of the input entity's
 * QName, if the process defines a link for it.
 */
@Inputs(@Input(name = "lorvemex.coreUI.Entity", type=IEntity.class, required=true))
@Outputs({})
@Outcomes({"UnknownEntity"})
public class GetEntityNameAction extends UIBuiltInAction implements IUIAction 
{
    private static final long serialVersionUID = 1L;

	/** log instance **/
	private static Logger logger = Logger.getLogger(GetEntityNameAction.class.getName());

	private static final IApplicationProcessOutcome UNKNOWN_ENTITY_OUTCOME = new ApplicationProcessOutcome("UnknownEntity");
	
    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) throws UIProcessException, ApplicationProcessException 
	{
		IEntity 					entity 	= null;
		IApplicationProcessOutcome 	outcome = null;
		
		// ensure that an entity was passed in
		if(inputData.containsNotNullData("lorvemex.coreUI.Entity"))
		{
			entity = (IEntity)inputData.getData("lorvemex.coreUI.Entity");
			
			// The outcome name is the entity's local QName part. For example, an entity named
			// Customer yields the outcome "Customer".
			outcome = new ApplicationProcessOutcome(entity.getEntityQName().getLocalPart());
			
			// ensure that we have an outcome link defined for this entity name
			IUIOutcomeLinkDef link = this.getProcess().getOutcomeLink(getState(), getDefinition(), outcome);
			// if we don't, return unknown entity outcome
			if(link != null)
			{
				return outcome;
			}
			else
			{
				return UNKNOWN_ENTITY_OUTCOME;
			}
		}
		else
		{
			throw new UIProcessException("MissingData", 
			                             "The variable 'lorvemex.coreUI.Entity' is required as an input");
		}
		
    }
}
