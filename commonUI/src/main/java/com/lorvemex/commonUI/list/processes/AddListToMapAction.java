/*
 * Stores a copy of a list in a map under a key and outputs the map. When no map is given, one is
 * created: a CachedMap with a timeout in milliseconds, or a HashMap, depending on the map type
 * input, and a HashMap when no type is given. In practice both the key and the value list are
 * required, and a missing one raises a MissingData UI process exception. A supplied map is changed
 * in place and then passed on as the output.
 */
package com.lorvemex.commonUI.list.processes;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Inputs( {
    @Input(name = "lorvemex.coreUI.Map", type = Map.class, required=true),
    @Input(name = "lorvemex.coreUI.Key", type = Object.class),
    @Input(name = "lorvemex.coreUI.Value", type = List.class, required=true),
    @Input(name = "lorvemex.coreUI.MapType", type = String.class),
    @Input(name = AddListToMapAction.MERGE_MAP_DATA_NAME, type = Boolean.class),
    @Input(name = "lorvemex.coreUI.TimeoutMS", type = Integer.class)
})
@Outputs( {
    @Output(name = "lorvemex.coreUI.Map", type = Map.class)
})
@Outcomes( {"Success" } )
public class AddListToMapAction implements IUIAction
{

    private static final long serialVersionUID = 1L;

    // HASHED_MAP_NAME and CACHED_MAP_NAME are the only accepted values of the map type input. Any
    // other non-null value is rejected when a map has to be created.
    public static final String HASHED_MAP_NAME = "HashedMap";
    public static final String CACHED_MAP_NAME = "CachedMap";



    public static final String MERGE_MAP_DATA_NAME = "lorvemex.coreUI.MergeMap";

    /**
     * Data type for specifying whether the value should be merged into the map.
     */
    public static final IApplicationProcessDataType MERGE_MAP_DATA
    = new ApplicationProcessDataType(MERGE_MAP_DATA_NAME, Boolean.class.getName());

    private static Logger logger = Logger.getLogger(AddToMapAction.class.getName());
    /**
     * Puts a copy of the value list into the map under the given key, creating the map if none is given.
     */
    @Override
    @SuppressWarnings("unchecked")
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData,
            IApplicationProcessData outputData) throws UIProcessException, ApplicationProcessException
    {
        // The map is held as Object because it may be a supplied Map, a new HashMap or a
        // CachedMap, and it is cast to a Map only when written to.
        Object map = null;
        if (inputData.containsNotNullData("lorvemex.coreUI.Map"))
        {
            map = (Map)inputData.getData("lorvemex.coreUI.Map");
        }
        Object key = null;
        if (inputData.containsNotNullData("lorvemex.coreUI.Key"))
        {
            key = inputData.getData("lorvemex.coreUI.Key");
        }
        // Starts as an empty list but is replaced below. The absent-value case throws before this
        // list is ever stored.
        List<Object> value = new ArrayList<Object>();
        if (inputData.containsNotNullData("lorvemex.coreUI.Value"))
        {
            // The input value may be any List. The copy means later
            // changes to the input list do not show up in the map.
            List<Object> inputList = (List<Object>)inputData.getData("lorvemex.coreUI.Value");
            // Store a copy of the input list
            value = new ArrayList<Object>(inputList);

            // When the merge flag is absent or null, it counts as false.
            boolean mergeElements = false;
            if (inputData.containsNotNullData("lorvemex.coreUI.MergeMap"))
            {
                mergeElements = (Boolean)inputData.getData("lorvemex.coreUI.MergeMap");
            }

            if (map == null)
            {
                String mapType = "";
                if (inputData.containsNotNullData("lorvemex.coreUI.MapType"))
                {
                    mapType = (String)inputData.getData("lorvemex.coreUI.MapType");
                    if (mapType.equals(CACHED_MAP_NAME))
                    {
                        // With no timeout input, the cache timeout defaults to 60000 ms, which is
                        // one minute.
                        int timeout = 60000;
        
                        if (inputData.containsNotNullData(CoreUIDataTypes.TIMEOUT_MS))
                        {
                            timeout = (Integer)inputData.getData(CoreUIDataTypes.TIMEOUT_MS);
                        }
        
                        map = new CachedMap(timeout, CacheMode.UNSAFE);
                    }
                    else if (mapType.equals(HASHED_MAP_NAME))
                    {
                        map = new HashMap<Object, Object>();
                    }
                    else
                    {
                        // An unrecognized map type ends in MissingData with the message about the
                        // map input, the same message given when no map is supplied.
                        throw new UIProcessException("MissingData", "The variable 'lorvemex.coreUI.Map' is required as an input");
                    }
                }
                else
                {
                    // With no map and no map type, a plain HashMap is created.
                    map = new HashMap<Object, Object>();
                }
            }

            if (mergeElements && (value instanceof Map))
            {
                Map<Object, Object> givenMap = (Map<Object, Object>)value;
                ((Map<Object, Object>)map).putAll(givenMap);
            }
            else
            {
                // A null or absent key fails only at this point, after any new map has been
                // created. A supplied map is left unchanged in that case.
                if (key == null)
                {
                    throw new UIProcessException("MissingData", "The variable 'lorvemex.coreUI.Key' is required as an input");
                }
                ((Map<Object, Object>)map).put(key, value);
            }

            // The map is written to the output whether it was supplied or newly created.
            outputData.setData(CoreUIDataTypes.MAP_DATA, map);
            return CoreUIOutcomes.SUCCESS_OUTCOME;
        }
        else
        {
            // A missing or null value list fails at once, before the map or the key are checked.
            throw new UIProcessException("MissingData", "The variable 'lorvemex.coreUI.Value' is required as an input");
        }
    }

}
