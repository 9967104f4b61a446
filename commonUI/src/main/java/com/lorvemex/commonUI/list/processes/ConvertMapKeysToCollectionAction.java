/*
 * Puts the keys of an input map into a new collection. The caller may name the collection class,
 * and ArrayList is used when none is given. A missing or null map is logged and answered with the
 * NOT_FOUND outcome rather than an exception. A class name that cannot be turned into a collection
 * raises an InvalidData UIProcessException from createCollection.
 */
package com.lorvemex.commonUI.list.processes;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.utilities.ClassFactory;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * Generates a Collection comprising only the keys of a map
 *
 */
@Inputs(value = {   @Input(name = "lorvemex.coreUI.Map", type = Map.class, required=true),
                    @Input(name = "lorvemex.coreUI.CollectionClass", type = String.class),
                })
@Outputs(value = {  @Output(name = "lorvemex.coreUI.Collection", type = Collection.class) })
@Outcomes(value={ "Success" })
public class ConvertMapKeysToCollectionAction  implements IUIAction 
{
    private static final long serialVersionUID = 1L;
    private static Logger logger = Logger.getLogger(ConvertMapKeysToCollectionAction.class.getName());
    
    /**
     * Execute the action.
     * 
     * @param inputData The input data for this action.
     * @param outputData The output data from this action. On entry, this is an empty data store.
     * 
     * @return The outcome from this action.
     */
    public IApplicationProcessOutcome execute(   IApplicationProcessData inputData, 
                                                    IApplicationProcessData outputData) throws ApplicationProcessException
    {
        // Get the Map whose keys are to be collected.
        Map<?, ?> map = (Map<?, ?>)UIActionFunctions.getOptionalDataItem(inputData, CoreUIDataTypes.MAP_DATA);
        
        // The map is read as optional data, so its absence is reported through an outcome and not
        // by throwing.
        if (map == null)
        {
        	logger.log(1000, "The variable '" + CoreUIDataTypes.MAP_DATA + "' is required as an input");
        	return CoreUIOutcomes.NOT_FOUND_OUTCOME;
        }
        String collectionClass = (String)UIActionFunctions.getOptionalDataItem(inputData, CoreUIDataTypes.COLLECTION_CLASS_DATA);
        // The collection is created only after the map is known to be present, so a bad class name
        // is never reported when the map is also missing.
        Collection<Object> collection = createCollection(collectionClass);

        // Keys are added in the map's own iteration order, so the order of the output follows the
        // kind of map that was passed in.
        for (Map.Entry<?, ?> entry : map.entrySet())
        {
            collection.add(entry.getKey());
        }
        
        outputData.setData(CoreUIDataTypes.COLLECTION_DATA, collection);

        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }

    // Turns the optional class name into an empty collection: with no name it returns a new
    // ArrayList, otherwise it builds the named class through ClassFactory.
    private Collection<Object> createCollection(String collectionClass) throws UIProcessException
    {
    	if (StringUtils.isEmpty(collectionClass))
    	{
    		logger.log(300, "The collectionClass parameter is empty. Defaulted the collection class to an ArrayList");
    		return new ArrayList<Object>();
    	}
    	
    	try
    	{
			// The cast to Collection happens inside the try block, so a class that can be created
			// but is not a Collection is caught below along with creation errors.
			return (Collection<Object>)ClassFactory.createInstance(collectionClass);
		}
    	catch (Exception ex)
    	{
			// The original exception is kept as the cause, and the message includes the class name
			// that was requested.
			throw new UIProcessException(ex, "InvalidData", "Could not create class: "+collectionClass);
		}		
    }

}
