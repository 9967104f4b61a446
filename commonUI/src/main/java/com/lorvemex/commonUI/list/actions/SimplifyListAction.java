/*
 * Turns any list into a new list of simple key/description elements, written under the
 * SimplifiedList data type, and always returns Success. Each input element yields exactly one
 * output element, in the same order. The input list itself is left unchanged.
 */
package com.lorvemex.commonUI.list.actions;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.list.ISimpleListElement;
import com.lorvemex.core.database.list.SimpleListElement;
import com.lorvemex.core.utilities.Logger;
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
import java.util.List;

@Inputs(
	{
	@Input(name="lorvemex.coreUI.List", type=List.class, required=true)
	}
)
@Outputs(
	{
	@Output(name=SimplifyListAction.SIMPLIFIED_LIST_DATA_TYPE_NAME, type=List.class)
	}
)
@Outcomes( 
	{
	"Success"
	}
)
public class SimplifyListAction implements IUIAction {
 
	private static final long serialVersionUID = 1L;
	private static Logger logger = Logger.getLogger(SimplifyListAction.class.getName());

	// Output name; the Output annotation refers to this constant so the declared output and
	// setData agree.
	public static final String SIMPLIFIED_LIST_DATA_TYPE_NAME = "lorvemex.commonUI.SimplifiedList";
	// Typed handle pairing that name with the List class name, used when writing the result.
	public static final IApplicationProcessDataType SIMPLIFIED_LIST_DATA_TYPE = new ApplicationProcessDataType(SIMPLIFIED_LIST_DATA_TYPE_NAME, List.class.getName());
	
	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData input, IApplicationProcessData output) throws UIProcessException, ApplicationProcessException {
		
		List<?> list = (List<?>)UIActionFunctions.getRequiredDataItem(input, CoreUIDataTypes.LIST_DATA);
		
		// A fresh ArrayList is built each call, so an empty input list gives an empty simplified
		// list.
		List<ISimpleListElement<?>> simplifiedList = new ArrayList<ISimpleListElement<?>>();
		for(Object object : list){
			String key = null;
			String description = null;
			
			// Only simple list elements carry a key and description. Any other object keeps both
			// as null, so positions still line up with the input. For example, [elementA, "text"]
			// gives two entries, the second with a null key and description.
			if(object instanceof ISimpleListElement) {
				ISimpleListElement<?> simpleElement = (ISimpleListElement<?>)object;
				// The key is turned into text with toString, so output keys are always strings; an
				// element with a null key throws NullPointerException here.
				key = simpleElement.getKey().toString();
				description = simpleElement.getDescription();
			}
			simplifiedList.add(new SimpleListElement(key, description));
		}
		
		output.setData(SIMPLIFIED_LIST_DATA_TYPE, simplifiedList);
		
		return CoreUIOutcomes.SUCCESS_OUTCOME; 
	}

}
