/*
 * Combines two maps so that entries of the second overwrite equal keys in the first. With the
 * create-new flag set, the result is a new HashMap that receives both maps' entries. Otherwise the
 * first map itself receives the second map's entries and is returned. The merged map is written
 * under the map output.
 */
package com.lorvemex.commonUI.list.processes;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.HashMap;
import java.util.Map;

/**
 * <h1>Merge Maps action.</h1>
 * <p>Action which takes maps A and B and merges them to produce an merge of the contents.
 * 
 */
@Inputs({ 
	@Input(name = "lorvemex.coreUI.MapA", type = Map.class, required = true),
	@Input(name = "lorvemex.coreUI.MapB", type = Map.class, required = true),
	@Input(name = "lorvemex.coreUI.CreateNew", type = Boolean.class)
})
@Outputs({ @Output(name = "lorvemex.coreUI.Map", type = Map.class) })
@Outcomes(value = { "Success" })
public class MergeMapsAction implements IUIAction {

	private static final long serialVersionUID = 1L;


	public static final String HASHED_MAP_NAME = "HashedMap";
	public static final String CACHED_MAP_NAME = "CachedMap";

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) 
			throws UIProcessException, ApplicationProcessException {
		Map outputMap = null;
		Map mapA = (Map)UIActionFunctions.getOptionalDataItem(inputData, "lorvemex.coreUI.MapA");
		Map mapB = (Map)UIActionFunctions.getOptionalDataItem(inputData, "lorvemex.coreUI.MapB");
		Boolean createNew = (Boolean)UIActionFunctions.getOptionalDataItem(inputData, "lorvemex.coreUI.CreateNew");
		if (createNew == null) {
			// An absent flag means merging into map A in place.
			createNew = false;
		}
		if (createNew) {
			outputMap = new HashMap();
		} else {
			outputMap = mapA;
		}
		// Skips copying A into itself when A is the output, and skips copying a null A into a new
		// map.
		if (mapA != null && outputMap != mapA) {
			outputMap.putAll(mapA);
		}
		if (mapB != null) {
			// B's entries are put last so they win on a shared key: A = {x=1, y=2} and B = {y=3}
			// give {x=1, y=3}.
			outputMap.putAll(mapB);
		}
		outputData.setData(new ApplicationProcessDataType("lorvemex.coreUI.Map", Map.class.getName()), outputMap);
		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}


}
