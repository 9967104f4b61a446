/*
 * Runs the inherited list load and then narrows its result to exactly one entity. The base execute
 * leaves the loaded list in outputData under LIST_DATA, and this method reads that list back. When
 * there is a single match, it is stored under ENTITY_DATA. Zero matches give the NoSuchRecord
 * outcome, and more than one match raises a localized error.
 */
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
import com.lorvemex.coreUI.resources.ErrorMessages;

import java.util.List;

/**
 * This action loads a single entity using a list method (by default "listAll") on the entity server.
 * Fails if more than one record matches.
 */
@Inputs( { @Input(name = "lorvemex.coreUI.EntityName", type = String.class, required = true), 
           @Input(name = "lorvemex.coreUI.EntityNamespace", type = String.class, required = true),
           @Input(name = "lorvemex.coreUI.ListName", type = String.class),
           @Input(name = "lorvemex.coreUI.ListCriteria", type = IListCriteria.class)})
@Outputs( { @Output(name = "lorvemex.coreUI.Entity", type = IKeyedEntity.class) })
@Outcomes( { "Success", "NoSuchRecord"})
public class LoadEntityFromListAction extends LoadEntityListAction {
	
	/**
	 * Serializable version id
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The logger for this class
	 */
	private static Logger logger = Logger.getLogger(LoadEntityFromListAction.class.getName());
	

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
		
		// The base call reads the entity name, namespace, list name and criteria from inputData,
		// then writes LIST_DATA and LIST_CRITERIA_DATA, so it must run before the list is read
		// below.
		IApplicationProcessOutcome outcome = super.execute(inputData, outputData);
		// A non-success base outcome is returned unchanged, and ENTITY_DATA is not set in that
		// case.
		if (outcome != CoreUIOutcomes.SUCCESS_OUTCOME ) return outcome;
		
		try {
			// Assign the result of the query to the entity
			List<IKeyedEntity> list = (List<IKeyedEntity>) outputData.getData(CoreUIDataTypes.LIST_DATA);
			// For example, a size of 0 returns NoSuchRecord, a size of 3 throws
			// TOO_MANY_MATCHING_RECORDS, and a size of 1 falls through to store the entity.
			if ( list.size() != 1 ) {
				if ( list.size() > 1) throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME, "TOO_MANY_MATCHING_RECORDS");
				return CoreUIOutcomes.NO_SUCH_RECORD_OUTCOME;
			}
			
	
			IKeyedEntity entity = list.get(0);
			
			// The stored entity is the same object that remains as the only element of LIST_DATA.
			outputData.setData(CoreUIDataTypes.ENTITY_DATA, entity);
		} catch (LocalizedUIProcessException ex) {
			// The TOO_MANY_MATCHING_RECORDS error thrown above is also caught here and is rethrown
			// below.
			if (ex.getErrorCode() == "NO_SUCH_RECORD") {
				return CoreUIOutcomes.NO_SUCH_RECORD_OUTCOME;
			}
			throw ex;
		}
		
		// This is reached only after exactly one entity has been stored under ENTITY_DATA.
		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}

}
