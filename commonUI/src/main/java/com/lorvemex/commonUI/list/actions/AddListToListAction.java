/*
 * Reads two required lists from the process inputs, concatenates them into a new list and writes
 * the result under the core UI list data type with the Success outcome. execute checks and casts
 * the inputs, then joinLists builds the result, first trying a fresh instance of the first list's
 * own class and falling back to ArrayList. The input lists are only read, never changed.
 */
package com.lorvemex.commonUI.list.actions;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.list.IPagedList;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IKeyedEntity;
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

import java.util.ArrayList;
import java.util.List;

/**
 * This action takes a List and a List as inputs. The outputs are a single lists which 
 * is the combinations of the inputs.
 */

@Inputs({@Input(name=AddListToListAction.LIST1_DATA_NAME, type=List.class, required=true),
         @Input(name=AddListToListAction.LIST2_DATA_NAME, type=List.class, required=true)})
@Outputs(@Output(name="lorvemex.coreUI.List", type=IPagedList.class))
@Outcomes({"Success"})
public class AddListToListAction implements IUIAction
{
    private static final long serialVersionUID = 1L;
    public static final String LIST1_DATA_NAME = "lorvemex.coreUI.List1";
    public static final IApplicationProcessDataType LIST1_DATA = 
            new ApplicationProcessDataType(LIST1_DATA_NAME, List.class.getName());
    public static final String LIST2_DATA_NAME = "lorvemex.coreUI.List2";
    public static final IApplicationProcessDataType LIST2_DATA = 
            new ApplicationProcessDataType(LIST2_DATA_NAME, List.class.getName());
    
    private static Logger logger = Logger.getLogger(AddListToListAction.class.getName());
    
    // Both lists are required; a missing or null one throws, though both messages name
    // "lorvemex.coreUI.List".
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
        throws UIProcessException, ApplicationProcessException
    {
        List list1 = null;
        // containsNotNullData guards the cast, so joinLists never receives a null list from this
        // method.
        if (inputData.containsNotNullData(LIST1_DATA_NAME))
        {
            list1 = (List) inputData.getData(LIST1_DATA_NAME);
        }
        else
        {
            throw new UIProcessException("MissingData", "The variable 'lorvemex.coreUI.List' is required as an input");
        }
        
        List list2 = null;
        if (inputData.containsNotNullData(LIST2_DATA_NAME))
        {
            list2 = (List) inputData.getData(LIST2_DATA_NAME);
        }
        else
        {
            throw new UIProcessException("MissingData", "The variable 'lorvemex.coreUI.List' is required as an input");
        }
        
        List<?> list = joinLists(list1, list2);
        
        outputData.setData(CoreUIDataTypes.LIST_DATA, list);
        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }
    
    // Keeps order and duplicates: all of list1 comes first, then all of list2. For example [a, b]
    // and [b, c] give [a, b, b, c]. The type bounds on T and K are not used in the body.
    public <T extends IKeyedEntity<K>, K extends IEntityKey> List<T> joinLists(List<T> list1, List<T> list2)
    {
        List<T> list = null;
        try
        {
            // Reflection makes the result the same runtime class as list1, so a LinkedList input
            // yields a LinkedList; newInstance needs that class to have an accessible no-argument
            // constructor.
            Class<?> listClass = Class.forName(list1.getClass().getName());
            list = (List<T>)listClass.newInstance();
        }
        catch (ClassNotFoundException e)
        {
            // Each of the three reflective failures falls back to an ArrayList, so a list class
            // that cannot be loaded by name or instantiated without arguments still yields a
            // result.
            list = new ArrayList<T>();
        }
        catch (InstantiationException e)
        {
            // Only the instantiation and access failures print a stack trace; a
            // ClassNotFoundException falls back silently.
            e.printStackTrace();
            list = new ArrayList<T>();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
            list = new ArrayList<T>();
        }

        // addAll copies element references, so the result shares its element objects with both
        // inputs.
        list.addAll(list1);
        list.addAll(list2);
        
        return list;
    }

}
