/*
 * Decides whether an entity key is already held by one of the keyed entities in an input list,
 * giving AlreadyExists or Success. Both inputs are required. execute checks the list first, then
 * the key, and throws UIProcessException "MissingData" when either is absent or null. Matching is
 * a linear scan in checkExists that compares each element's key with the input key by equals.
 */
package com.lorvemex.commonUI.entities.processes;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.List;

@Inputs({@Input(name="lorvemex.coreUI.Key",type=IEntityKey.class,required=true), @Input(name="lorvemex.coreUI.List",type=List.class,required=true)})
@Outputs({})
@Outcomes({"AlreadyExists","Success"})
public class CheckForKeyOnListAction implements IUIAction{

	private static final long serialVersionUID = 1L;
	private static Logger logger = Logger.getLogger(CheckForKeyOnListAction.class.getName());

	@SuppressWarnings("rawtypes")
	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
			throws UIProcessException, ApplicationProcessException {
		List list = null;
		IEntityKey entityKey = null;
		if (inputData.containsNotNullData("lorvemex.coreUI.List")) {
			list = (List)inputData.getData("lorvemex.coreUI.List");
		} else {
			throw new UIProcessException("MissingData", 
					"The variable 'lorvemex.coreUI.List' is required as an input");
		}
		if (inputData.containsNotNullData("lorvemex.coreUI.Key")) {
			entityKey = (IEntityKey)inputData.getData(CoreUIDataTypes.ENTITY_KEY_DATA);
		} else {
			throw new UIProcessException("MissingData", 
					"The variable 'lorvemex.coreUI.Key' is required as an input");
		}
		
		// An empty list returns Success at once. The scan would give the same answer, since its
		// loop body never runs.
		if (list.size() == 0)
		{
			return CoreUIOutcomes.SUCCESS_OUTCOME;
		}
		
		else if (this.checkExists(entityKey, list)) {
			return CoreUIOutcomes.ALREADY_EXISTS_OUTCOME;
		} else {
			return CoreUIOutcomes.SUCCESS_OUTCOME;
		}
	}

	@SuppressWarnings("rawtypes")
	private boolean checkExists(IEntityKey entityKey, List list){
		boolean exists = false;
		for(Object element : list){
			if(!(element instanceof IKeyedEntity)){
				continue;
			}
			IKeyedEntity keyedEntity = (IKeyedEntity)element;
			if(keyedEntity.getKey().equals(entityKey)){
				exists = true;
				break;
			}
		}
		return exists;
	}
}
