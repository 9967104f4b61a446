/*
 * Finds the first element of a list whose key matches a given entity key, a given key string, or
 * either of the two, and writes that element as the list element output. Which comparison runs
 * depends on which optional inputs are present: key object only, key string only, or both, where
 * both accept a match on either form. The first matching element in list order wins and ends the
 * scan at once. When nothing matches, or neither input is supplied, the NoSuchRecord outcome is
 * returned and no element is written.
 */
package com.lorvemex.commonUI.list.processes;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.database.list.ISimpleListElement;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.utilities.StringUtils;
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

import java.util.List;

@Inputs(
		{
				@Input(name = "lorvemex.coreUI.List", type = List.class, required = true),
				@Input(name = "lorvemex.coreUI.Key", type = IEntityKey.class),
				@Input(name = GetListElementForKeyAction.KEY_STRING_DATA_TYPE_NAME, type = String.class)
		}
)
@Outputs(
		{
				@Output(name = "lorvemex.coreUI.ListElement", type = IKeyedListElement.class)
		}
)
@Outcomes({"Success", "NoSuchRecord"})
public class GetListElementForKeyAction implements IUIAction {
    private static final long serialVersionUID = 1L;

    // The key string input has its own data type declared here, while the key object uses the
    // shared ENTITY_KEY_DATA.
    public static final String KEY_STRING_DATA_TYPE_NAME = "lorvemex.commonUI.KeyString";
    public static final IApplicationProcessDataType KEY_STRING_DATA_TYPE = new ApplicationProcessDataType(KEY_STRING_DATA_TYPE_NAME,
            String.class.getName());


    /* (non-Javadoc)
     * @see IApplicationProcess#execute(IApplicationProcessData, IApplicationProcessData)
     */
    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
            throws UIProcessException, ApplicationProcessException {
        // The list is fetched by its name rather than by a data type constant; it is required, so
        // a missing list fails before any matching.
        List<ISimpleListElement<?>> list = (List<ISimpleListElement<?>>) UIActionFunctions.getRequiredDataItem(inputData, "lorvemex.coreUI.List");

        IEntityKey key = (IEntityKey) UIActionFunctions.getOptionalDataItem(inputData, CoreUIDataTypes.ENTITY_KEY_DATA);
        String keyString = (String) UIActionFunctions.getOptionalDataItem(inputData, KEY_STRING_DATA_TYPE);

        // When keyString fails notEmpty, a present key object falls through to the key-only branch
        // below.
        if (key != null && StringUtils.notEmpty(keyString)) {
            for (ISimpleListElement<?> elem : list) {
                // match on either the key or its string form
                if (elem.getKey() != null) {
                    String elemKeyString = elem.getKey().toString();
                    // For example, with key K1 and keyString equal to K2's toString form,
                    // whichever element keyed K1 or K2 comes first in the list is returned.
                    if (key.equals(elem.getKey()) || keyString.equals(elemKeyString)) {
                        outputData.setData(CoreUIDataTypes.LIST_ELEMENT_DATA, elem);
                        return CoreUIOutcomes.SUCCESS_OUTCOME;
                    }
                }
            }
        } else if (key != null) {
            for (ISimpleListElement<?> elem : list) {
                // Elements with a null key are not skipped in this branch; key.equals decides
                // them.
                if (key.equals(elem.getKey())) {
                    outputData.setData(CoreUIDataTypes.LIST_ELEMENT_DATA, elem);
                    return CoreUIOutcomes.SUCCESS_OUTCOME;
                }
            }
        } else if (StringUtils.notEmpty(keyString)) {
            for (ISimpleListElement<?> elem : list) {
                // Elements without a key are skipped, since they have no string form to compare
                // against.
                if (elem.getKey() != null) {
                    String elemKeyString = elem.getKey().toString();
                    if (keyString.equals(elemKeyString)) {
                        outputData.setData(CoreUIDataTypes.LIST_ELEMENT_DATA, elem);
                        return CoreUIOutcomes.SUCCESS_OUTCOME;
                    }

                }
            }
        }


        // Reached when no element matched, or when neither a key nor a key string passing notEmpty
        // was supplied.
        return CoreUIOutcomes.NO_SUCH_RECORD_OUTCOME;
    }
}
