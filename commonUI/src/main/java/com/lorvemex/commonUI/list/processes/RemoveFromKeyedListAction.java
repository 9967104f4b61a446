/*
 * Removes the elements that carry a given entity key from a list of keyed elements. Both the list
 * and the key are required, and a missing or null one raises a MissingData exception. The result
 * is a new list written under the same list name, and the input list is only read.
 */
package com.lorvemex.commonUI.list.processes;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.RemoveFromCollectionAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.ArrayList;
import java.util.List;

/**
 * Action for removing an {@link IKeyedListElement} element from
 * a collection of type {@link List}.
 * <p>
 * To remove the element requires two process data {@link List}, of the entities and the key of the 
 * element to be removed {@link IEntityKey}
 * 
 */
@Inputs({ @Input(name = "lorvemex.coreUI.List", type = List.class, required = true),
          @Input(name = "lorvemex.coreUI.Key", type  = IEntityKey.class, required = true) })
@Outputs({ @Output(name = "lorvemex.coreUI.List", type = List.class) })
@Outcomes(value = { "Success" })
public class RemoveFromKeyedListAction implements IUIAction {

	private static final long serialVersionUID = 1L;

	private static Logger logger = Logger.getLogger(RemoveFromCollectionAction.class.getName());

	@SuppressWarnings("unchecked")
	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
			throws UIProcessException, ApplicationProcessException {
		List<IKeyedListElement<?>> list = null;
		if (inputData.containsNotNullData("lorvemex.coreUI.List")) {
			list = (List<IKeyedListElement<?>>) inputData.getData("lorvemex.coreUI.List");
			IEntityKey key = null;
			if (inputData.containsNotNullData("lorvemex.coreUI.Key")) {
				key = (IEntityKey) inputData.getData("lorvemex.coreUI.Key");
				
				// Building a new list instead of removing from the input leaves the caller's list
				// intact and avoids changing a list while iterating over it.
				List<IKeyedListElement<?>> newList = new ArrayList<IKeyedListElement<?>>();
				for(IKeyedListElement<?> elem : list) {
					// Every element whose key equals the given key is dropped, not only the first;
					// for keys [k1, k2, k1] and key k1, the result holds just the k2 element.
					// Equality is decided by the element key's equals method.
					if ( ((IEntityKey)elem.getKey()).equals(key) ) {
						continue;
					}
					newList.add(elem);
				}
				// The filtered list is stored under the same name as the input list.
				outputData.put("lorvemex.coreUI.List", newList);
				
			} else {
				throw new UIProcessException("MissingData", "The variable 'lorvemex.coreUI.Key' is required as an input");
			}
		} else {
			throw new UIProcessException("MissingData", "The variable 'lorvemex.coreUI.List' is required as an input");
		}
		// Success is returned only after the filtered list is stored; both missing-data cases
		// throw before reaching this point.
		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}
}
