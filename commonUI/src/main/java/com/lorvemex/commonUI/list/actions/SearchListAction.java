/*
 * Looks up a value in a list. On a match it writes the value, or the matching element, to the
 * object output and returns Success; otherwise it returns NotFound. With no property name the list
 * must hold the value itself. With a property name, each element yields a property value that is
 * compared with the searched value. That value comes from a keyed element's key when the name
 * starts with "key.", from a simple element's data map, from a plain map, or else by getter. The
 * first match in list order wins.
 */
package com.lorvemex.commonUI.list.actions;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.database.list.ISimpleListElement;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyAccessFunctions;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.List;
import java.util.Map;

/**
 * <p>
 * This action will search for a given value in a list.
 * If no PropertyName is passed in then the list must contain the value itself.
 * If a PropertyName is passed in then an element whose named property matches the passed in value will
 * be considered to match.
 * The output property will be ObjectData
 *
 */
@Inputs({
	@Input(name="lorvemex.coreUI.List", type=List.class, required=true),
	@Input(name="lorvemex.commonUI.PropertyName", type=String.class),
	@Input(name="lorvemex.coreUI.Object", type=Object.class, required=true)
})
@Outputs({
	@Output(name="lorvemex.coreUI.Object", type=Object.class)
})
@Outcomes({
	"NotFound", "Success" 
		})
public class SearchListAction implements IUIAction {

	private static final long serialVersionUID = 1L;
	private static Logger logger = Logger.getLogger(SearchListAction.class.getName());
	
	@SuppressWarnings({ "unchecked", "unlikely-arg-type" })

	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData input, IApplicationProcessData output) 
		throws UIProcessException, ApplicationProcessException {
		List<Object> list = null;
		
		// The list and the value are checked by hand. A missing or null one raises
		// UIProcessException with code MissingData before any searching starts.
		if(input.containsNotNullData(CoreUIDataTypes.LIST_DATA)){
			list = (List<Object>)input.getData(CoreUIDataTypes.LIST_DATA);
		} else {
			throw new UIProcessException("MissingData", "The variable 'lorvemex.coreUI.List' is required as an input");
		}
		
		String propertyName = null;
		if(input.containsNotNullData("lorvemex.commonUI.PropertyName")){
			propertyName = (String)input.getData("lorvemex.commonUI.PropertyName");
		}
		
		Object value = null;
		if(input.containsNotNullData(CoreUIDataTypes.OBJECT_DATA)){
			value = input.getData(CoreUIDataTypes.OBJECT_DATA);
		} else {
			throw new UIProcessException("MissingData", "The variable 'lorvemex.coreUI.Object' is required as an input");
		}

		
		// With an empty or absent property name, List.contains does an equals-based whole-value
		// search. The output is the input value, not the list element that equalled it.
		if(StringUtils.isEmpty(propertyName)) {
			if(list.contains(value)) {
				output.setData(CoreUIDataTypes.OBJECT_DATA, value);
				return CoreUIOutcomes.SUCCESS_OUTCOME;
			} else {
				return CoreUIOutcomes.NOT_FOUND_OUTCOME;
			}
		}
		
		String keyPropertyName = null;
		// The "key." prefix targets a property of the element's key. For example, "key.code" gives
		// keyPropertyName "code". Without the prefix keyPropertyName stays null, and keyed
		// elements are read through their data map instead.
		if(propertyName.startsWith("key.")){
			 keyPropertyName = propertyName.substring("key.".length());
		}
		
		for( Object element : list) {
			Object elementValue = null;
			
			//for each element get the value.
			if(element instanceof ISimpleListElement) {
				// The key route applies only to keyed elements. A simple element that is not keyed
				// is looked up in its data map under the full name, for example "key.code".
				if(element instanceof IKeyedListElement && keyPropertyName != null) {
					IKeyedListElement<?> listElement = (IKeyedListElement<?>)element;
					Object key = listElement.getKey();
					try {
						elementValue = PropertyAccessFunctions.invokeGetter(key, keyPropertyName);
					} catch (Exception e) {
						// A failing getter skips just this element, so a missing property counts
						// as no match and the search goes on.
						continue;
					}
				} else {
					ISimpleListElement<?> listElement = (ISimpleListElement<?>)element;
					elementValue = listElement.getData().get(propertyName);
				}
			} else if(element instanceof Map) {
				Map<?, ?> map = (Map<?, ?>)element;
				// A plain map is read with the whole property name as the map key; an absent key
				// gives null, which never equals the non-null searched value.
				elementValue = map.get(propertyName); 
			} else {
				try {
					elementValue = PropertyAccessFunctions.invokeGetter(element, propertyName);
				} catch (Exception e) {
					continue;
				}
			}

			//compare the values
			if(elementValue != null && elementValue.equals(value)) {
				output.setData(CoreUIDataTypes.OBJECT_DATA, element);
				return CoreUIOutcomes.SUCCESS_OUTCOME;
			} else if (elementValue == value) {
				output.setData(CoreUIDataTypes.OBJECT_DATA, element);
				return CoreUIOutcomes.SUCCESS_OUTCOME;
			}
		}
		
		
		// Reached when no element matched, including when the list is empty.
		return CoreUIOutcomes.NOT_FOUND_OUTCOME;
	}
}
