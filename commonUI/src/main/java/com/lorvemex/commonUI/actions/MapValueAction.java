/*
 * Maps an input value to a replacement string by comparing it with the names of the extra input
 * data items; the value of the first item whose name matches becomes the output. The match type
 * can be exact, regex or wildcard. selectInputs chooses the candidate items and can reorder them
 * by their position in a match order string. When nothing matches, the action returns Unknown and
 * writes no output. Otherwise the mapped string is optionally turned into a constant of a named
 * enum class and stored under VALUE_DATA.
 */
package com.lorvemex.commonUI.actions;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

@Inputs(
{
    @Input(
        name = MapValueAction.VALUE_DATA_NAME,
        type = Object.class,
        required = true),
    @Input(
        name = MapValueAction.OUTPUT_ENUM_CLASSNAME_DATA_NAME,
        type = String.class),
    @Input(
        name = MapValueAction.MATCH_TYPE_DATA_NAME,
        type = String.class)
        // The process can have an arbitrary number of extra String inputs (mapping values)
})
@Outputs(
    @Output(
        name = MapValueAction.VALUE_DATA_NAME,
        type = Object.class)
)
@Outcomes(
{
    "Success",
    "Unknown"
})
public class MapValueAction implements IUIAction
{
    private static final long serialVersionUID = 1L;

    // Used both as the required input to be mapped and as the output key for the mapped result.
    public static final String VALUE_DATA_NAME = "lorvemex.commonUI.Value";
    public static final IApplicationProcessDataType VALUE_DATA = new ApplicationProcessDataType(VALUE_DATA_NAME, Object.class);

    // Optional fully qualified enum class name; when it is set, the mapped string must be the name
    // of one of its constants.
    public static final String OUTPUT_ENUM_CLASSNAME_DATA_NAME = "lorvemex.commonUI.OutputEnumClassname";
    public static final IApplicationProcessDataType OUTPUT_ENUM_CLASSNAME_DATA = new ApplicationProcessDataType(OUTPUT_ENUM_CLASSNAME_DATA_NAME, String.class);

    public static final String MATCH_TYPE_DATA_NAME = "lorvemex.commonUI.MatchType";
    public static final IApplicationProcessDataType MATCH_TYPE_DATA = new ApplicationProcessDataType(MATCH_TYPE_DATA_NAME, String.class);

    // Optional text whose positions decide which candidate names are tried first.
    public static final String MATCH_ORDER_DATA_NAME = "lorvemex.commonUI.MatchOrder";
    public static final IApplicationProcessDataType MATCH_ORDER_DATA = new ApplicationProcessDataType(MATCH_ORDER_DATA_NAME, String.class);

    // The only match types the switch accepts; any other value raises ApplicationProcessException
    // on the first non-null candidate.
    private static final String MATCH_TYPE_EXACT = "exact";
    private static final String MATCH_TYPE_REGEX = "regex";
    private static final String MATCH_TYPE_WILDCARD = "wildcard";

    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
            throws ApplicationProcessException
    {
        Object valueObj = UIActionFunctions.getRequiredDataItem(inputData, VALUE_DATA_NAME);
        // The match type defaults to exact when it is not supplied.
        String matchType = (String)UIActionFunctions.getOptionalDataItem(inputData, MATCH_TYPE_DATA_NAME, MATCH_TYPE_EXACT);
        String matchOrder = (String)UIActionFunctions.getOptionalDataItem(inputData, MATCH_ORDER_DATA_NAME, MATCH_TYPE_EXACT);

        String value;
        // Enum values are compared by constant name, and others by toString; for example, an enum
        // constant RED compares as "RED" and the Integer 7 as "7".
        if (valueObj.getClass().isEnum())
        {
            value = ((Enum)valueObj).name();
        }
        else
        {
            value = valueObj.toString();
        }

        IApplicationProcessDataType[] types = selectInputs(inputData, matchOrder);

        Object outputValue = null;
        for (IApplicationProcessDataType type : types)
        {
            // the mapping values are expected to be strings
            String mappedValue = (String)UIActionFunctions.getOptionalDataItem(inputData, type);
            // Candidates whose value is null are skipped and cannot match.
            if (mappedValue != null)
            {
                // The candidate's name is the pattern and its value is the result; for example, a
                // candidate named "RED" whose value is "Stop" maps the value RED to "Stop".
                String match = type.getName();
                switch (matchType)
                {
                    case MATCH_TYPE_EXACT:
                    {
                        if (match.equals(value))
                        {
                            outputValue = mappedValue;
                        }
                        break;
                    }
                    // For example, the pattern "A*" becomes "[A][*]" and then "[A].*", which
                    // matches "ABC" but not "XAB".
                    case MATCH_TYPE_WILDCARD:
                        // wrap each character in a character class so it matches literally, then turn * into .*
                        // and fall through to the regex match
                        match = match.replaceAll(".", "[$0]").replace("[*]", ".*");
                    case MATCH_TYPE_REGEX:
                    {
                        // Pattern.matches needs the whole value to match, not just a substring of
                        // it.
                        if (Pattern.matches(match, value))
                        {
                            outputValue = mappedValue;
                        }
                        break;
                    }
                    default:
                    {
                        throw new ApplicationProcessException("Unsupported match type: " + matchType);
                    }
                }
                // The first candidate that matches, in the order from selectInputs, decides the
                // output.
                if (outputValue != null)
                {
                    // break early if we have an output value
                    break;
                }
            }
        }

        // When no candidate matched, the output data is left untouched.
        if (outputValue == null)
        {
            return CoreUIOutcomes.UNKNOWN_OUTCOME;
        }

        String outputEnumClassname = (String)UIActionFunctions.getOptionalDataItem(inputData, OUTPUT_ENUM_CLASSNAME_DATA_NAME);
        // Only ClassNotFoundException is wrapped here; any other failure from Enum.valueOf
        // propagates unchanged.
        if (StringUtils.notEmpty(outputEnumClassname))
        {
            try
            {
                Class enumClass = Class.forName(outputEnumClassname);
                outputValue = Enum.valueOf(enumClass, (String)outputValue);
            }
            catch (ClassNotFoundException e)
            {
                throw new ApplicationProcessException(e,
                    "Exception while creating enum for output value: " + outputValue +
                    " with enum classname: " + outputEnumClassname);
            }
        }

        outputData.setData(VALUE_DATA, outputValue);
        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }

    // Returns every input data item except the value, match type and output enum classname as a
    // candidate, in the iteration order of inputData unless matchOrder is given, in which case
    // they are sorted by where each name first appears in that string.
    private IApplicationProcessDataType[] selectInputs(IApplicationProcessData inputData, final String matchOrder)
    {
        List<IApplicationProcessDataType> inputs = new ArrayList<IApplicationProcessDataType>();
        for (IApplicationProcessDataType type : inputData)
        {
            if (!type.equals(VALUE_DATA) && !type.equals(MATCH_TYPE_DATA) && !type.equals(OUTPUT_ENUM_CLASSNAME_DATA))
            {
                inputs.add(type);
            }
        }

        if (matchOrder != null)
        {
            Collections.sort(inputs, new Comparator<IApplicationProcessDataType>()
            {
                @Override
                public int compare(IApplicationProcessDataType o1, IApplicationProcessDataType o2)
                {
                    // For example, with matchOrder "B,A", B ranks at 0 and A at 2, so B is tried
                    // first; names missing from the string rank at Integer.MAX_VALUE and go last.
                    // Collections.sort is stable, so equal ranks keep their previous order, and
                    // the subtraction cannot overflow because both ranks lie between 0 and
                    // Integer.MAX_VALUE.
                    int leftIndex = matchOrder.indexOf(o1.getName());
                    leftIndex = leftIndex == -1 ? Integer.MAX_VALUE : leftIndex;

                    int rightIndex = matchOrder.indexOf(o2.getName());
                    rightIndex = rightIndex == -1 ? Integer.MAX_VALUE : rightIndex;
                    return leftIndex - rightIndex;
                }
            });
        }

        return inputs.toArray(new IApplicationProcessDataType[inputs.size()]);
    }
}
