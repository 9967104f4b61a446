/*
 * Walks a map one entry per call, so a process can loop by calling the action again while it
 * returns the Next outcome. The iterator is kept between calls in the process data under the
 * iterator item, and on the first call it is created from the map's entry set. Each Next call
 * publishes the current entry's key and value. Completed follows once the entries run out, or when
 * neither an iterator nor a map is supplied.
 */
package com.lorvemex.commonUI.list.processes;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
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

import java.util.Iterator;
import java.util.Map;

/**
 * Action for looping over the {@link Map} processing it one entry at a
 * time. The key/value is exposed via {@link #MAP_KEY_DATA} and
 * {@link #MAP_VALUE_DATA} respectively.
 * 
 */
@Inputs({ @Input(name = "lorvemex.coreUI.Map", type = Map.class, required = true),
		@Input(name = "lorvemex.coreUI.Iterator", type = Iterator.class) })
@Outputs({ @Output(name = "lorvemex.coreUI.Iterator", type = Iterator.class),
		@Output(name = MapLoopAction.MAP_VALUE_DATA_NAME, type = Object.class), 
		@Output(name = MapLoopAction.MAP_KEY_DATA_NAME, type = Object.class) })
@Outcomes({ "Completed", "Next" })
public class MapLoopAction implements IUIAction {

	private static final long serialVersionUID = 1L;

	public static final String MAP_VALUE_DATA_NAME = "lorvemex.coreUI.MapValue";
	// Output data type that carries the current entry's value; it is typed as Object because the
	// map's value type is not constrained.
	public static final IApplicationProcessDataType MAP_VALUE_DATA = new ApplicationProcessDataType(MAP_VALUE_DATA_NAME,
			Object.class.getName());

	public static final String MAP_KEY_DATA_NAME = "lorvemex.coreUI.MapKey";
	// Output data type that carries the current entry's key, also typed as Object.
	public static final IApplicationProcessDataType MAP_KEY_DATA = new ApplicationProcessDataType(MAP_KEY_DATA_NAME,
			Object.class.getName());

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
			throws UIProcessException, ApplicationProcessException {

		Iterator<Map.Entry> iterator;
		// A supplied iterator takes precedence over the map, so a later call carries on from where
		// the previous call stopped instead of starting the map again.
		iterator = (Iterator<Map.Entry>) UIActionFunctions.getOptionalDataItem(inputData, CoreUIDataTypes.ITERATOR, null);
		if (iterator == null) {
			// use the map directly
			Map map = (Map) UIActionFunctions.getOptionalDataItem(inputData, CoreUIDataTypes.MAP_DATA);
			if (map != null) {
				// In the map's iteration order, {a=1, b=2} gives key a and value 1 with Next on
				// the first call, key b and value 2 on the second, and Completed on the third.
				iterator = map.entrySet().iterator();
			}
		} 
		if (iterator != null) {
			// The iterator is written to the output on every call so the next invocation resumes
			// from the same position; once exhausted it is cleared so a later pass restarts the map.
			outputData.setData(CoreUIDataTypes.ITERATOR, iterator);
			if (iterator.hasNext()) {
				Map.Entry entry = (Map.Entry) iterator.next();			
				outputData.setData(MAP_KEY_DATA, entry.getKey());
				outputData.setData(MAP_VALUE_DATA, entry.getValue());
				return CoreUIOutcomes.NEXT_OUTCOME;
			} else {
				outputData.setData(CoreUIDataTypes.ITERATOR, null);
				return CoreUIOutcomes.COMPLETED_OUTCOME;
			}
		}
		// Reached only when neither an iterator nor a map was supplied, so an absent map behaves
		// like an empty one.
		return CoreUIOutcomes.COMPLETED_OUTCOME;
	}

}
