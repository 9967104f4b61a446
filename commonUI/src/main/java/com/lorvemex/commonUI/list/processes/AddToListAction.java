/*
 * Appends a value to a list held in the process data, and creates the list when none is supplied.
 * If the value is itself a Collection, its elements are added one by one rather than the
 * collection as a single element. The list class is chosen by name: six known types match by full
 * or simple class name, and any other name is loaded by reflection and must turn out to be a List.
 * The resulting list is written back under the list data name.
 */
package com.lorvemex.commonUI.list.processes;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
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
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.management.AttributeList;

@Inputs({@Input(name="lorvemex.coreUI.List", type=List.class),
  		@Input(name=AddToListAction.VALUE_DATA_NAME, type=Object.class, required=true),
  		@Input(name=AddToListAction.LIST_TYPE_DATA_NAME, type=String.class)})
@Outputs({@Output(name="lorvemex.coreUI.List", type=List.class)})
@Outcomes({"Success"})
public class AddToListAction implements IUIAction {

	private static final long serialVersionUID = 1L;

	// Name and descriptor of the value to append. The descriptor is what execute passes when it
	// reads the required input.
	public static final String VALUE_DATA_NAME = "lorvemex.coreUI.Value";
	public static final IApplicationProcessDataType VALUE_DATA = new ApplicationProcessDataType(VALUE_DATA_NAME, Object.class.getName());
	// Optional list class name, consulted only when no list is supplied.
	public static final String LIST_TYPE_DATA_NAME = "lorvemex.coreUI.ListType";
	public static final IApplicationProcessDataType LIST_TYPE_DATA = new ApplicationProcessDataType(LIST_TYPE_DATA_NAME, String.class.getName());

	private static final Logger logger = Logger.getLogger(AddToListAction.class.getName());
	// Returns Success after the append. A supplied list is changed in place and returned, so
	// anyone holding it sees the new elements.
	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) throws UIProcessException, ApplicationProcessException {
		List<Object> list = (List<Object>) UIActionFunctions.getOptionalDataItem(inputData, CoreUIDataTypes.LIST_DATA);
		Object value = UIActionFunctions.getRequiredDataItem(inputData, VALUE_DATA);
		if (list == null) {
			// Defaults to the full ArrayList class name, so a missing type gives an ArrayList.
			// Both "ArrayList" and "java.util.ArrayList" match the first branch.
			String listType = (String) UIActionFunctions.getOptionalDataItem(inputData, LIST_TYPE_DATA, ArrayList.class.getName());
			logger.log(300, "Creating new list of type "+listType);
			if ((listType.equals(ArrayList.class.getName())) || (listType.equals(ArrayList.class.getSimpleName()))) {
				list = new ArrayList<Object>();
			} else if ((listType.equals(javax.management.AttributeList.class.getName())) || (listType.equals(javax.management.AttributeList.class.getSimpleName()))) {
				list = new AttributeList();
			} else if ((listType.equals(CopyOnWriteArrayList.class.getName())) || (listType.equals(CopyOnWriteArrayList.class.getSimpleName()))) {
				list = new CopyOnWriteArrayList<Object>();
			} else if ((listType.equals(LinkedList.class.getName())) || (listType.equals(LinkedList.class.getSimpleName()))) {
				list = new LinkedList<Object>();
			} else if ((listType.equals(Stack.class.getName())) || (listType.equals(Stack.class.getSimpleName()))) {
				list = new Stack<Object>();
			} else if ((listType.equals(Vector.class.getName())) || (listType.equals(Vector.class.getSimpleName()))) {
				list = new Vector<Object>();
			} else {
				// Any other name must be a fully qualified class with an accessible no-argument
				// constructor. For example, "LinkedList" matches above, but the simple name of an
				// unlisted class fails here with ClassNotFoundException.
				try {
					Class<?> clazz =  Class.forName(listType);
					Object obj = clazz.newInstance();
					if (obj instanceof List) {
						list = (List<Object>) obj;
					} else {
						// A class that loads but does not implement List is rejected with the same
						// InvalidData code as the reflective failures below.
						throw new UIProcessException("InvalidData", "The type '"+ listType + "' does not appear to be a valid List implementation.");
					}
				} catch (ClassNotFoundException e) {
					throw new UIProcessException(e, "InvalidData", "The list type '"+ listType + "' is not a recognised type.");
				} catch (InstantiationException e) {
					throw new UIProcessException(e, "InvalidData", "Could not instantiate an object of list type '"+ listType + "'");
				} catch (IllegalAccessException e) {
					throw new UIProcessException(e, "InvalidData", "Instantiating an object of list type '"+ listType + "' is illegal");
				}
			}
			logger.log(300, "Created new list of type "+list.getClass().getName());
		}
		// A Collection value is flattened, so adding the set {x, y} to [a] gives [a, x, y], not
		// [a, {x, y}]. A Map is not a Collection and is added as one element.
		if (value instanceof Collection<?>) {
			list.addAll((Collection<?>) value);
		} else {
			list.add(value);
		}
		logger.log(300, "Added data to list - new size "+ list.size());
		// Written under the same list data name it was read from, so a chain of these actions
		// keeps growing one list.
		outputData.setData(CoreUIDataTypes.LIST_DATA, list);
		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}

}
