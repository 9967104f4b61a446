/*
 * Adjusts the selected flag of keyed list elements, then writes the same list back as the output.
 * When the SetSelectedStateForAll flag is present, every keyed element gets that value. Otherwise,
 * a non-empty KeysCollection selects exactly the elements whose key it contains and clears all
 * others. With neither, the list is left untouched. The list is changed in place, and elements
 * that do not implement IKeyedListElement are skipped in every case.
 */
package com.lorvemex.commonUI.actions;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.list.IKeyedListElement;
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

import java.util.Collection;
import java.util.List;

@Inputs({
	@Input(name = "lorvemex.coreUI.KeyedElementList", type = List.class, required=true),
	@Input(name = "lorvemex.coreUI.KeysCollection", type = Collection.class),
	@Input(name = SetSelectedKeysAction.SET_SELECTED_FOR_ALL_NAME, type=Boolean.class,required=false)
})

@Outputs({
	@Output(name = "lorvemex.coreUI.KeyedElementList", type = List.class)})
@Outcomes({ "Success" })

/**
 * Returns the keyed objects in the first parameter, adjusted according to either <code>KeysCollection</code> or
 * <code>SetSelectedStateForAll</code>.
 * <p><strong>Process Data</strong></p>
 * <p><ul>
 * <li>(<code>lorvemex.coreUI.KeyedElementList</code>) The list of keyed elements (optionally with their selected status)</li>
 * <li>(<code>lorvemex.coreUI.KeysCollection</code>) Optionally the collection of keys for selected keys.</li>
 * <li>(<code>SetSelectedStateForAll</code>) Optionally whether to set <code>selected</code> to <code>true</code> or <code>false</code> for all data</li>
 * </ul>
 * 
 */
public class SetSelectedKeysAction implements IUIAction{

	private static final long serialVersionUID = 1L;
 
	// Name of the optional Boolean input. When it is present it takes priority over
	// KeysCollection.
	public final static String SET_SELECTED_FOR_ALL_NAME = "lorvemex.coreUI.SetSelectedStateForAll";
	public final static IApplicationProcessDataType SET_SELECTED_FOR_ALL = 
			new ApplicationProcessDataType(SET_SELECTED_FOR_ALL_NAME, Boolean.class.getName());
	
    @Override
    public IApplicationProcessOutcome execute(final IApplicationProcessData inputData, final IApplicationProcessData outputData)
            throws UIProcessException, ApplicationProcessException {
    	
    	// Fails fast with NullPointerException rather than a UIProcessException.
    	if(inputData == null || outputData == null)
    		throw new NullPointerException("Input and output data cannot be null.");
    	
    	final Collection<?> keysCollection = (Collection<?>)UIActionFunctions.getOptionalDataItem(inputData, "lorvemex.coreUI.KeysCollection");
    	final List<?> keyedListElements = (List<?>)UIActionFunctions.getRequiredDataItem(inputData, "lorvemex.coreUI.KeyedElementList");
    	
    	// The all-elements flag is checked first, so a supplied KeysCollection is ignored whenever
    	// this flag is non-null.
    	if(inputData.containsNotNullData(SET_SELECTED_FOR_ALL))
    	{
    		// Unboxed straight to a primitive; containsNotNullData has just ruled out a null
    		// value.
    		boolean toggleAll = (Boolean)inputData.getData(SET_SELECTED_FOR_ALL);
    		IKeyedListElement<?> keyedElement = null;
    		
    		for(Object element : keyedListElements)
    		{
    			if(element instanceof IKeyedListElement)
    			{
    				keyedElement = (IKeyedListElement<?>)element;
    				keyedElement.setSelected(toggleAll);
    			}
    		}  
    	}
    	else if(keysCollection == null || keysCollection.isEmpty())
    	{
    		// Don't modify the selected state of any data
    	}
    	else
    	{
    		IKeyedListElement<?> keyedElement = null;
    		for(Object element : keyedListElements)
    		{
    			if(element instanceof IKeyedListElement)
    			{
    				keyedElement = (IKeyedListElement<?>)element;
    				// Membership uses the collection's contains, so keys must be equal objects of
    				// a matching type. Example: keys {2, 5} and elements keyed 1, 2, 3 leave only
    				// element 2 selected and clear 1 and 3.
    				keyedElement.setSelected(keysCollection.contains(keyedElement.getKey()));
    			}
    		}
    	}
    	// The same list instance read from the input is published. Callers holding that list
    	// already see the changes.
    	outputData.setData(CoreUIDataTypes.KEYED_ELEMENT_LIST, keyedListElements);
    	return CoreUIOutcomes.SUCCESS_OUTCOME;
    }
}
