package com.lorvemex.commonUI.list.processes;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.LocalizedUIProcessException;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.List;

/**
 * This action loads a single entity using a list method (by default "listAll") on the entity server.
 * If more than one record matches, the first one is used.
 */
@Inputs( { @Input(name = "lorvemex.coreUI.EntityName", type = String.class, required = true), 
           @Input(name = "lorvemex.coreUI.EntityNamespace", type = String.class, required = true),
           @Input(name = "lorvemex.coreUI.ListName", type = String.class),
           @Input(name = "lorvemex.coreUI.ListCriteria", type = IListCriteria.class)})
@Outputs( { @Output(name = "lorvemex.coreUI.Entity", type = IKeyedEntity.class) })
@Outcomes( { "Success", "NoSuchRecord"})
public class LoadEntityFromListLenientAction extends LoadEntityListAction {
	
	/**
	 * Serializable version id
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The logger for this class
	 */
	private static Logger logger = Logger.getLogger(LoadEntityFromListLenientAction.class.getName());
	

	/**
	 * The name of the default list method to load with
	 */
	private static final String DEFAULT_LIST_NAME = "listAll";
	
	/**
	 * @see com.lorvemex.coreUI.actions.IUIAction#execute(com.lorvemex.core.application.process.IApplicationProcessData, com.lorvemex.core.application.process.IApplicationProcessData)
	 */
	@Override
	public IApplicationProcessOutcome execute (IApplicationProcessData inputData, IApplicationProcessData outputData ) throws UIProcessException, ApplicationProcessException {
		if ( inputData == null || outputData == null ) throw new NullPointerException("Input and output data cannot be null.");
		
		// The superclass loads the list into LIST_DATA first. A non-success outcome is returned as
		// is, without setting an entity.
		IApplicationProcessOutcome outcome = super.execute(inputData, outputData);
		if (outcome != CoreUIOutcomes.SUCCESS_OUTCOME ) return outcome;
		
		try {
			// Assign the result of the query to the entity
			List<IKeyedEntity> list = (List<IKeyedEntity>) outputData.getData(CoreUIDataTypes.LIST_DATA);
			// Only an empty list gives NoSuchRecord. Unlike the strict action, several matches are
			// not an error here.
			if ( list.size() < 1) {
				return CoreUIOutcomes.NO_SUCH_RECORD_OUTCOME;
			}
			
	
			// With several matches the first element is used, so the result depends on the order
			// the list method returns. For example, with three matches only the entity at index 0
			// is output.
			IKeyedEntity entity = list.get(0);
			
			outputData.setData(CoreUIDataTypes.ENTITY_DATA, entity);
		} catch (LocalizedUIProcessException ex) {
			if (ex.getErrorCode() == "NO_SUCH_RECORD") {
				return CoreUIOutcomes.NO_SUCH_RECORD_OUTCOME;
			}
			// Localized errors with other codes are passed on to the caller unchanged.
			throw ex;
		}
		// This is reached whenever at least one entity was found and stored.
		return CoreUIOutcomes.SUCCESS_OUTCOME;
		
	}

}
