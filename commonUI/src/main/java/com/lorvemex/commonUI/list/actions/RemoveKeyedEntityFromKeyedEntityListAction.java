/*
 * Removes from a list every entity whose key equals the key of a given entity, then writes the
 * same list back out under the list data type. Both items come from the input, and the list is
 * edited in place through its iterator. The action returns Success whether or not anything
 * matched, and also when either input is absent.
 */
package com.lorvemex.commonUI.list.actions;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.Iterator;
import java.util.List;

@Inputs(
	{
	@Input(name="lorvemex.coreUI.List", type=List.class), 
	@Input(name=RemoveKeyedEntityFromKeyedEntityListAction.KEYED_ENTITY_DATA_NAME, type=IKeyedEntity.class)
	}
)
@Outputs(
	{
	@Output(name="lorvemex.coreUI.List", type=List.class)
	}
)
@Outcomes( 
	{
	"Success"
	}
)
public class RemoveKeyedEntityFromKeyedEntityListAction implements IUIAction {
 	 
	private static final long serialVersionUID = 1L;

	// Name under which the entity to remove is passed in; the Input annotation refers to this
	// constant, so the declared input and the lookup stay the same.
	public static final String KEYED_ENTITY_DATA_NAME = "lorvemex.coreUI.KeyedEntity";
	// Typed handle used with getData, pairing the name above with the keyed entity interface's
	// class name.
	public static final IApplicationProcessDataType KEYED_ENTITY_DATA = new ApplicationProcessDataType(KEYED_ENTITY_DATA_NAME, IKeyedEntity.class.getName());

	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData input, IApplicationProcessData output) throws UIProcessException, ApplicationProcessException {

		// Both containers are used unconditionally below, so null is rejected before any data is
		// read.
		if ((input == null) || (output == null)) {
			throw new NullPointerException("Input and output data cannot be null.");
		}
 
		// Unchecked cast: every element must be a keyed entity, or the assignment inside the loop
		// throws ClassCastException.
		List<IKeyedEntity<?>> keyedEntityList = (List<IKeyedEntity<?>>)input.getData(CoreUIDataTypes.LIST_DATA);
		IKeyedEntity<?> selectedKeyedEntity = (IKeyedEntity<?>) input.getData(KEYED_ENTITY_DATA);

		// If the list or the selected entity is missing, nothing is removed and the list, even a
		// null one, is still written to output.
		if((keyedEntityList != null) && (selectedKeyedEntity != null)) {
			// Removal goes through the iterator so the list can shrink while it is walked;
			// removing through the list inside a for-each loop would throw
			// ConcurrentModificationException.
			Iterator<IKeyedEntity<?>> keyedEntityIterator = keyedEntityList.iterator();
			while(keyedEntityIterator.hasNext()) {
				IKeyedEntity<?> keyedEntity = keyedEntityIterator.next();
				// Entities match on key equality, not identity, so every element sharing the key
				// goes. For example, keys [1, 2, 1] with selected key 1 leave [2]. An element with
				// a null key throws NullPointerException here.
				if(keyedEntity.getKey().equals(selectedKeyedEntity.getKey())){
					keyedEntityIterator.remove();
				}
			}
		}
		
		// The same list object is written back, so any other holder of it sees the removals too.
		output.setData(CoreUIDataTypes.LIST_DATA, keyedEntityList);
		
		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}

}
