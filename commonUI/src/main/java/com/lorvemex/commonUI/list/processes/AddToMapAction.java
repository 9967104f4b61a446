/*
 * Stores a value in a map held in the process data, and creates the map when none is supplied.
 * Normally the value goes under a key, and the key is then required. When the merge flag is set
 * and the value is a Map, all of its entries are copied in and no key is needed. createMap picks
 * the map class from a type name, which can be a short alias, a simple or full class name, or any
 * other loadable Map class; a cached map also reads a timeout. The resulting map is written to the
 * output.
 */
package com.lorvemex.commonUI.list.processes;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.objectCache.CachedMap;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.MapUtils;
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
import com.lorvemex.objectCache.CacheMode;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;

@Inputs({@Input(name=AddToMapAction.MAP_DATA_NAME, type=Map.class),
  		@Input(name=AddToMapAction.KEY_DATA_NAME, type=Object.class),
  		@Input(name=AddToMapAction.VALUE_DATA_NAME, type=Object.class, required=true),
  		@Input(name=AddToMapAction.MAP_TYPE_DATA_NAME, type=String.class),
  		@Input(name=AddToMapAction.MERGE_MAP_DATA_NAME, type=Boolean.class),
 		@Input(name="lorvemex.coreUI.TimeoutMS", type=Integer.class)})
@Outputs({@Output(name=AddToMapAction.MAP_DATA_NAME, type=Map.class)})
@Outcomes({"Success"})
public class AddToMapAction implements IUIAction {

	private static final long serialVersionUID = 1L;

	// Short aliases that createMap accepts alongside class names.
	public static final String HASHED_MAP_NAME = "HashedMap";
	public static final String LINKED_MAP_NAME = "LinkedMap";
	public static final String CACHED_MAP_NAME = "CachedMap";

	public static final String MAP_DATA_NAME = "lorvemex.coreUI.Map";
	public static final IApplicationProcessDataType MAP_DATA = new ApplicationProcessDataType(MAP_DATA_NAME, Map.class);

	public static final String KEY_DATA_NAME = "lorvemex.coreUI.Key";
	public static final IApplicationProcessDataType KEY_DATA = new ApplicationProcessDataType(KEY_DATA_NAME, Object.class);

	public static final String VALUE_DATA_NAME = "lorvemex.coreUI.Value";
	public static final IApplicationProcessDataType VALUE_DATA = new ApplicationProcessDataType(VALUE_DATA_NAME, Object.class);

	public static final String MAP_TYPE_DATA_NAME = "lorvemex.coreUI.MapType";
	public static final IApplicationProcessDataType MAP_TYPE_DATA = new ApplicationProcessDataType(MAP_TYPE_DATA_NAME, String.class);

	// When true and the value is a Map, the value's entries are merged in instead of the value
	// being stored under a key.
	public static final String MERGE_MAP_DATA_NAME = "lorvemex.coreUI.MergeMap";
	public static final IApplicationProcessDataType MERGE_MAP_DATA = new ApplicationProcessDataType(MERGE_MAP_DATA_NAME, Boolean.class);

	private static final Logger logger = Logger.getLogger(AddToMapAction.class.getName());
	// Returns Success after a single put or putAll. A supplied map is changed in place.
	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) throws ApplicationProcessException {
		Map<Object, Object> map = (Map<Object, Object>) UIActionFunctions.getOptionalDataItem(inputData, MAP_DATA);
		Object key = UIActionFunctions.getOptionalDataItem(inputData, KEY_DATA);
		Object value = UIActionFunctions.getRequiredDataItem(inputData, VALUE_DATA);
		// Merge defaults to false. The cast unboxes the value, so the default stops a missing flag
		// from failing here.
		boolean mergeElements = (Boolean) UIActionFunctions.getOptionalDataItem(inputData, MERGE_MAP_DATA, false);
		if (map == null) {
			String mapType = (String) UIActionFunctions.getOptionalDataItem(inputData, MAP_TYPE_DATA);
			// When no type name is given, a plain hash map is created.
			if (StringUtils.notEmpty(mapType)) {
				map = (Map<Object, Object>) createMap(inputData, mapType);
			} else {
				map = MapUtils.newHashMap();
			}
		}
		// A merge needs both the flag and a Map value. With the flag set but a non-Map value,
		// control falls through to the keyed put. For example, merging {b=2, a=9} into {a=1} gives
		// {a=9, b=2}, because the given map's entries overwrite existing keys.
		if (mergeElements && value instanceof Map<?, ?>) {
			Map<?,?> givenMap = (Map<?,?>) value;
			map.putAll(givenMap);
		} else {
			// The key is checked only on this path, since a merge does not need one. A missing key
			// is reported as MissingData and names the key variable.
			if (key == null) {
				throw new UIProcessException("MissingData", "The variable '" + KEY_DATA_NAME + "' is required as an input");
			}
			map.put(key, value);
		}
		logger.log(300, "Added data to map - new size "+ map.size());
		outputData.setData(CoreUIDataTypes.MAP_DATA, map);
		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}

	/**
	 * This method returns a map for given inputData
	 * 
	 * @param inputData
	 * @param mapType
	 * @return Map
	 * @throws UIProcessException
	 */
	private Map<?, ?> createMap(IApplicationProcessData inputData, String mapType) throws UIProcessException {  
		Map<?, ?> map = null;
		// The cached map matches its alias or its full class name only. Its timeout is in
		// milliseconds and defaults to 60000, one minute, when TimeoutMS is not supplied.
		if (CACHED_MAP_NAME.equals(mapType) || CachedMap.class.getName().equals(mapType)) {
			int timeout = (Integer) UIActionFunctions.getOptionalDataItem(inputData, CoreUIDataTypes.TIMEOUT_MS, 60000);
			map = new CachedMap(timeout, CacheMode.UNSAFE);
		} else if ((ConcurrentHashMap.class.getName().equals(mapType)) || (ConcurrentHashMap.class.getSimpleName().equals(mapType))) {
			map = new ConcurrentHashMap<Object, Object>();
		} else if ((ConcurrentSkipListMap.class.getName().equals(mapType)) || (ConcurrentSkipListMap.class.getSimpleName().equals(mapType))) {
			map = new ConcurrentSkipListMap<Object, Object>();
		} else if (HASHED_MAP_NAME.equals(mapType) || (HashMap.class.getName().equals(mapType)) || (HashMap.class.getSimpleName().equals(mapType))) {
			// "HashedMap", "HashMap" and "java.util.HashMap" all give the same kind of map as an
			// absent type name.
			map = MapUtils.newHashMap();
		} else if (LINKED_MAP_NAME.equals(mapType) || (LinkedHashMap.class.getName().equals(mapType)) || (LinkedHashMap.class.getSimpleName().equals(mapType))) {
			map = MapUtils.newLinkedHashMap();
		} else if ((TreeMap.class.getName().equals(mapType)) || (TreeMap.class.getSimpleName().equals(mapType))) {
			// A TreeMap orders entries by the keys' natural ordering, so keys put into it must be
			// mutually comparable.
			map = new TreeMap<Object, Object>();
		} else if ((WeakHashMap.class.getName().equals(mapType)) || (WeakHashMap.class.getSimpleName().equals(mapType))) {
			// A WeakHashMap can drop an entry once its key is no longer strongly referenced
			// elsewhere.
			map = new WeakHashMap<Object, Object>();
		} else {
			// The reflective fallback works as it does for lists: a fully qualified class with an
			// accessible no-argument constructor that implements Map, or else an InvalidData
			// error.
			try {
				Class<?> clazz =  Class.forName(mapType);
				Object obj = clazz.newInstance();
				if (obj instanceof Map<?, ?>) {
					map = (Map<?, ?>) obj;
				} else {
					throw new UIProcessException("InvalidData", "The type '"+ mapType + "' does not appear to be a valid Map implementation.");
				}
			} catch (ClassNotFoundException e) {
				throw new UIProcessException(e, "InvalidData", "The map type '"+ mapType + "' is not a recognised type.");
			} catch (InstantiationException e) {
				throw new UIProcessException(e, "InvalidData", "Could not instantiate an object of map type '"+ mapType + "'");
			} catch (IllegalAccessException e) {
				throw new UIProcessException(e, "InvalidData", "Instantiating an object of map type '"+ mapType + "' is illegal");
			}
		}
		logger.log(300, "Created new map of type "+map.getClass().getName());

		return map;
	}

}
