/*
 * Empties a Map or Collection held in process data in place and hands the same object back under
 * the same data name. execute requires a non-null lorvemex.commonUI.Collection input, throwing
 * UIProcessException with "MissingData" otherwise, and returns SUCCESS_OUTCOME whenever the input
 * is present.
 */
package com.lorvemex.commonUI.actions;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.Collection;
import java.util.Map;

/**
 * Action that clears all the data items from a Collection or Map.
 *
 */
@Inputs(@Input(name = "lorvemex.commonUI.Collection", type = Object.class, required = true))
@Outputs(@Output(name = "lorvemex.commonUI.Collection", type = Object.class))
@Outcomes("Success")
public class ClearCollectionAction implements IUIAction
{
	private static final long serialVersionUID = 1L;

	/**
	 * The name of the data item that contains the collection.
	 */
	public static final String COLLECTION_DATA_NAME = "lorvemex.commonUI.Collection";
	/**
	 * The data type of the data item that contains the collection.
	 */
	public static final IApplicationProcessDataType COLLECTION_DATA = 
		new ApplicationProcessDataType(COLLECTION_DATA_NAME, Object.class.getName());

	private static Logger logger = Logger.getLogger(ClearCollectionAction.class.getName());
	
	/**
	 * This method clears all the data from the Collection.
	 */
	public IApplicationProcessOutcome execute(
			IApplicationProcessData inputData,
			IApplicationProcessData outputData)
	throws UIProcessException, ApplicationProcessException
	{
		Object collection = null;
		// A data item that is present but null also takes the exception path.
		if (inputData.containsNotNullData(COLLECTION_DATA_NAME))
		{
			collection = inputData.getData(COLLECTION_DATA_NAME);
			
			// Map is tested first; an object of any other type is neither cleared nor rejected,
			// and is still written to the output unchanged.
			if ( collection instanceof java.util.Map )
			{
				((Map) collection).clear();
			}
			else if ( collection instanceof java.util.Collection )
			{
				((java.util.Collection) collection).clear();
			}

			// The cleared object itself is put back rather than a new empty one, so every other
			// holder of a reference to it also sees it emptied.
			outputData.setData(COLLECTION_DATA, collection);
		}
		else
		{
			throw new UIProcessException("MissingData", "The variable 'lorvemex.commonUI.Collection' is required as an input");
		}
		
		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}
}
