/*
 * Creates an empty map and writes it to the map output with a Success outcome. The MapType input
 * chooses the kind of map: with no value, or with HASHED_MAP_NAME, a HashMap is made. With
 * CACHED_MAP_NAME, a CachedMap is made, using the TimeoutMS input or a default of 60000 together
 * with CacheMode.UNSAFE. Any other MapType value throws a UIProcessException.
 */
package com.lorvemex.commonUI.list.processes;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.objectCache.CachedMap;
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
import com.lorvemex.objectCache.CacheMode;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates an empty map
 */
@Inputs(value = {   @Input(name = "lorvemex.coreUI.MapType", type = String.class)
                    ,@Input(name = "lorvemex.coreUI.TimeoutMS", type = Integer.class)
                })
@Outputs(value = {  @Output(name = "lorvemex.coreUI.Map", type = Map.class) })
@Outcomes(value={ "Success" })
public class CreateEmptyMapAction  implements IUIAction 
{
    private static final long serialVersionUID = 1L;

    // MapType is compared to this value and to CACHED_MAP_NAME with equals, so the match is exact
    // and case-sensitive; for example, "hashedmap" is rejected.
    static public final String HASHED_MAP_NAME="HashedMap";
    
    static public final String CACHED_MAP_NAME ="CachedMap";
    
    private static Logger logger = Logger.getLogger(CreateEmptyMapAction.class.getName());
    
    /**
     * Execute the action.
     * 
     * @param inputData The input data for this action.
     * @param outputData The output data from this action. On entry, this is an empty data store.
     * 
     * @return The outcome from this action.
     */
    public IApplicationProcessOutcome execute(   IApplicationProcessData inputData, 
                                                    IApplicationProcessData outputData) throws UIProcessException, ApplicationProcessException
    {
        Object key = null;
        if (inputData.containsNotNullData("lorvemex.coreUI.Key"))
        {
            key = inputData.getData("lorvemex.coreUI.Key");
        }
        
        Map map = null;
        String mapType = "";
        if(inputData.containsNotNullData("lorvemex.coreUI.MapType")){
        	mapType = (String)inputData.getData("lorvemex.coreUI.MapType");
        	if (mapType.equals(CACHED_MAP_NAME)){
        		// This default is used only when the timeout input is absent or null.
        		int timeout = 60000;
        		if (inputData.containsNotNullData(CoreUIDataTypes.TIMEOUT_MS)) {
        			// The stored value is cast to Integer and unboxed, so it has to be an Integer.
        			timeout = (Integer)inputData.getData(CoreUIDataTypes.TIMEOUT_MS);
        		}
        		// CacheMode.UNSAFE is passed every time; only the timeout can be set from the
        		// inputs.
        		map = new CachedMap(timeout,CacheMode.UNSAFE);
        	}else if (mapType.equals(HASHED_MAP_NAME)){
        		map = new HashMap();
        	}else{
        		// Any unrecognised MapType ends the action here, and no map is written.
        		throw new UIProcessException("MissingData", "The variable 'lorvemex.coreUI.Map' is required as an input");
        	}
        }else {
        	// Leaving out MapType gives the same result as asking for HASHED_MAP_NAME.
        	map = new HashMap();
        }
        
        outputData.setData(CoreUIDataTypes.MAP_DATA, map);

        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }
}
