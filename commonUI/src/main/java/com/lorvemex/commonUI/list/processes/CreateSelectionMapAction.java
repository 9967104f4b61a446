/*
 * Wraps a collection of entity keys in a new SelectionMap and publishes it under a data type that
 * this class declares itself rather than one from CoreUIDataTypes. The public constants give the
 * name and type under which the map is stored.
 */
package com.lorvemex.commonUI.list.processes;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.commonUI.list.SelectionMap;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.Collection;

/**
 * Creates a selection map from a collection of entity keys.
 * 
 */
@Inputs(
		{
				@Input(name = "lorvemex.coreUI.Collection", type = Collection.class)
		}
)
@Outputs(
		{
				@Output(name = CreateSelectionMapAction.SELECTION_MAP_DATA_NAME, type = SelectionMap.class)
		}
)
@Outcomes("Success")

public class CreateSelectionMapAction implements IUIAction
{

	private static final long serialVersionUID = 1L;

	// Also used as the @Output name above, so the annotation and the stored data item share one
	// string.
	public static final String SELECTION_MAP_DATA_NAME = "lorvemex.commonUI.SelectionMap";
	// Pairs the name with SelectionMap's class name as the declared data type.
	public static final IApplicationProcessDataType SELECTION_MAP_DATA = new ApplicationProcessDataType(SELECTION_MAP_DATA_NAME, SelectionMap.class.getName());

	private static Logger logger = Logger.getLogger(CreateSelectionMapAction.class.getName());

	/* (non-Javadoc)
	 * @see IApplicationProcess#execute(IApplicationProcessData, IApplicationProcessData)
	 */
	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
			throws UIProcessException, ApplicationProcessException
	{

		Collection<IEntityKey> collection = null;
		// An absent or null collection raises an InvalidData error here, although its @Input entry
		// carries no required flag.
		if (inputData.containsNotNullData(CoreUIDataTypes.COLLECTION_DATA))
		{
			// Unchecked generic cast: nothing here verifies that the elements are entity keys.
			collection = (Collection<IEntityKey>) inputData.getData(CoreUIDataTypes.COLLECTION_DATA);
		} else
		{
			throw new UIProcessException("InvalidData",
					"Data is required: 'lorvemex.coreUI.Collection'");
		}
		// A new map is built on every call from whatever collection is passed in; nothing is kept
		// between executions.
		SelectionMap<IEntityKey> map = new SelectionMap<IEntityKey>(collection);
		outputData.setData(SELECTION_MAP_DATA, map);

		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}

}
