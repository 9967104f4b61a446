package com.lorvemex.commonUI.actions;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.el.ConvertFunctionMapper;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/**
 * Given a List<IKeyedListElement>, return all values of a given property as an array.
 * If the variable excludeEmptyValues is supplied and is true, only non-empty values will be added to the
 * array.
 * 
 */
@Inputs(
{
    @Input(
        name = "lorvemex.coreUI.List",
        type = List.class,
        required = true),
    @Input(
        name = "lorvemex.coreUI.PropertyName",
        type = String.class,
        required = true),
    @Input(
        name = "lorvemex.coreUI.ExcludeEmptyValues",
        type = Boolean.class),
})
@Outputs(
{
    @Output(
        name = MakeStringArrayFromPropertyInListElementsAction.STRING_ARRAY_DATA_NAME,
        type = Array.class),
})
@Outcomes("Success")
public class MakeStringArrayFromPropertyInListElementsAction implements IUIAction
{
    public static final String STRING_ARRAY_DATA_NAME = "lorvemex.core.StringArray";
    // The declared type is String, while the value stored under it is a String array.
    public static final IApplicationProcessDataType STRING_ARRAY_DATA = new ApplicationProcessDataType(STRING_ARRAY_DATA_NAME, String.class.getName());

    private static final long serialVersionUID = 1L;

    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
                    throws UIProcessException, ApplicationProcessException
    {
        // get the input variables

        // list of IKeyedListElements
        List listOfKeyedDataItems = (List)UIActionFunctions.getRequiredDataItem(inputData,
                        "lorvemex.coreUI.List");

        // property name whose values are desired
        String propertyName = (String)UIActionFunctions.getRequiredDataItem(inputData,
                        "lorvemex.coreUI.PropertyName");

        // whether empty values should be excluded in the output array
        boolean excludeEmptyValues = inputData.getBooleanData("lorvemex.coreUI.ExcludeEmptyValues",
                        false);

        // With empty values kept, every keyed element yields one entry: for example, three
        // elements where the middle one lacks the property give a, "", c.
        List<String> returnValues = new ArrayList<String>();

        // loop through the list elements...
        for (Object object : listOfKeyedDataItems)
        {
            // Entries that are not IKeyedListElement are skipped without a placeholder, so the
            // array can be shorter than the input list even when empty values are kept.
            if (object instanceof IKeyedListElement)
            {
                IKeyedListElement element = (IKeyedListElement)object;

                // get the named property
                Object propertyValue = element.getData().get(propertyName);

                // if the value is not empty...
                if (StringUtils.notEmpty(propertyValue))
                {
                    // convert it to String and add it to the returnValues
                    returnValues.add(ConvertFunctionMapper.toString(propertyValue));
                }
                else if (!excludeEmptyValues)
                {
                    // if the property is empty and we do not want to exclude empty values, then add an empty string
                    returnValues.add("");
                }
            }
        }

        // put the strings (if any) into an array
        String[] output = returnValues.toArray(new String[0]);

        // put the output array into the outputData
        outputData.setData(STRING_ARRAY_DATA, output);

        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }
}
