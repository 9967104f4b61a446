package com.lorvemex.commonUI.list.processes;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.list.SimpleKeyedListElement;
import com.lorvemex.core.entities.IEntityKey;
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
 * This action inserts a key and description into the beginning of a list of keyed list elements.
 */
@Inputs({
    // The list is optional in practice: when absent or null a new list is created, and the same
    // list object is written back under the same name.
    @Input(name="lorvemex.coreUI.List", type=List.class, required=true),
    @Input(name=InsertToKeyedListAction.KEY_DATA_NAME, type=IEntityKey.class, required=true),
    @Input(name=InsertToKeyedListAction.DESCRIPTION_DATA_NAME, type=String.class, required=true)
})
@Outputs ({
    @Output(name="lorvemex.coreUI.List", type=List.class),
})
@Outcomes({"Success"})
public class InsertToKeyedListAction implements IUIAction
{
    /**
     * The serial version UID for this class.
     */
    private static final long serialVersionUID = 1L;

    // The key Input Name and type
    public static final String KEY_DATA_NAME = "lorvemex.coreUI.Key";
    // Registered with Object as the type even though the declared input is IEntityKey; the cast
    // further down does the type check.
    public static final IApplicationProcessDataType KEY_DATA = new ApplicationProcessDataType(KEY_DATA_NAME, Object.class.getName());

    // The description Input Name and type
    public static final String DESCRIPTION_DATA_NAME = "lorvemex.coreUI.Description";
    public static final IApplicationProcessDataType DESCRIPTION_DATA = new ApplicationProcessDataType(DESCRIPTION_DATA_NAME, Object.class.getName());

    /**
     * Inserts a key and description into the beginning of a list of keyed list elements.
     *
     * @param inputData                The input arguments for this process
     * @param outputData               The output arguments for this process
     * @return                         The outcome of this process. (Success)
     * @throws UIProcessException      If a presentation exception happens
     * @throws ApplicationProcessException  If a data manipulation exception happens in the application process engine
     * @see com.lorvemex.core.application.process.IApplicationProcessAction#execute(IApplicationProcessData, IApplicationProcessData)
     */
    @SuppressWarnings("unchecked")
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) throws UIProcessException,
        ApplicationProcessException
    {
        // Stays null when no list is supplied, which makes the insert below create a fresh one.
        List<Object> list = null;
        
        // Check if the list exists
        if (inputData.containsNotNullData(CoreUIDataTypes.LIST_DATA))
        {
            // Get the list
            list = (List<Object>) inputData.getData(CoreUIDataTypes.LIST_DATA);
        }

        IEntityKey key = null;
        
        // Get the key data
        if (inputData.containsNotNullData(KEY_DATA))
        {
            // A value that is not an IEntityKey fails with a ClassCastException here.
            key = (IEntityKey)inputData.getData(KEY_DATA);

            String description = null;

            // Get the description
            if (inputData.containsNotNullData(DESCRIPTION_DATA))
            {
                description = (String) inputData.getData(DESCRIPTION_DATA);

                // Create the list if it does not exist
                if(list == null)
                {
                    // Only created once key and description are both present, so a failing call
                    // never outputs an empty list.
                    list = new ArrayList<Object>();
                }
                    
                // Create the key list element
                SimpleKeyedListElement<IEntityKey, String> element = new SimpleKeyedListElement<IEntityKey, String>();
                // The new element goes at index 0, so repeated calls stack up in reverse order,
                // the latest first.
                element.setKey(key);
                element.setDescription(description);

                // Insert the key list element
                list.add(0, element);

                // Set the updated list
                outputData.setData(CoreUIDataTypes.LIST_DATA, list);
            } 
            else
            {
                // Checked after the key, so when both are missing only the key error is reported.
                throw new UIProcessException("MissingData", "The variable '" + DESCRIPTION_DATA_NAME + "' is required as an input");
            }
        }
        else
        {
            throw new UIProcessException("MissingData", "The variable '" + KEY_DATA_NAME + "' is required as an input");
        }

        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }
}
