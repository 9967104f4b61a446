/*
 * Builds one keyed list element to serve as a default filter value: a new entity key of the named
 * entity type gets one property set from the input, and that key is wrapped in a one-column list
 * element whose column is the property. The entity name and namespace are read as required items.
 * The property name and value are each checked on their own, so a missing one fails before any
 * entity lookup is attempted. Every failure while the key and element are built is logged and
 * rethrown as the same localized INVALID_DATA error, so callers see one message whatever went
 * wrong.
 */
package com.lorvemex.commonUI.list.processes;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.list.DataList;
import com.lorvemex.core.database.list.IDataList;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.database.list.ListElement;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.factories.EntityFactory;
import com.lorvemex.core.factories.UnknownEntityException;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyAccessFunctions;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.LocalizedUIProcessException;
import com.lorvemex.coreUI.processes.UIProcessException;
import com.lorvemex.coreUI.resources.ErrorMessages;

@Inputs(
        {
                @Input(name = "lorvemex.coreUI.EntityName", type = String.class,
                        required = true),
                @Input(name = "lorvemex.coreUI.EntityNamespace", type = String.class,
                        required = true),
                @Input(name = "lorvemex.coreUI.PropertyName", type = String.class),
                @Input(name = "lorvemex.coreUI.PropertyValue", type = String.class)

        }
)
@Outputs(
        {
                @Output(name = "lorvemex.coreUI.ListElement", type = IKeyedListElement.class),
        }
)
@Outcomes({"Success"})
public class CreateListElementFilterDefaultAction implements IUIAction {

    private static final long serialVersionUID = 1L;
    private static Logger logger = Logger.getLogger(CreateListElementFilterDefaultAction.class.getName());

    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
            throws UIProcessException, ApplicationProcessException {
        String entityName = (String) UIActionFunctions.getRequiredDataItem(inputData, CoreUIDataTypes.ENTITY_NAME_DATA);
        String entityNamespace = (String) UIActionFunctions.getRequiredDataItem(inputData, CoreUIDataTypes.ENTITY_NAMESPACE_DATA);
        // keyProperty is declared before the try block so the IllegalArgumentException handler can
        // put the property name in its log line.
        String keyProperty = null;
        Object keyValue = null;

        // An absent or null property name ends the action with a MissingData error that names the
        // data item; no default property is substituted.
        if (!inputData.containsNotNullData(CoreUIDataTypes.PROPERTY_NAME_DATA)) {
            throw new UIProcessException("MissingData",
                    "The variable '" + CoreUIDataTypes.PROPERTY_NAME_DATA.getName() + "' is required as an input");
        } else {
            keyProperty = (String) inputData.getData(CoreUIDataTypes.PROPERTY_NAME_DATA);
        }

        if (!inputData.containsNotNullData(CoreUIDataTypes.PROPERTY_VALUE_DATA)) {
            throw new UIProcessException("MissingData",
                    "The variable '" + CoreUIDataTypes.PROPERTY_VALUE_DATA.getName() + "' is required as an input");

        } else {
            // The value stays an Object, so whatever type the caller supplied goes as is to the
            // setter and into the element's value array.
            keyValue = inputData.getData(CoreUIDataTypes.PROPERTY_VALUE_DATA);
        }


        try {
            IEntityKey key = EntityFactory.getInstance().getEntityKeyByName(entityName, entityNamespace);
            // Sets the named property on the new key; an IllegalArgumentException from this call
            // has its own catch below, whose log message names the property.
            PropertyAccessFunctions.invokeSetter(key, keyProperty, keyValue);
            // The list has exactly one column, named after the key property, to match the one-item
            // value array on the next line, so the element's only column holds keyValue.
            IDataList<IKeyedListElement> dataList = (IDataList) new DataList(new String[]{keyProperty});
            IKeyedListElement elem = (IKeyedListElement) new ListElement(dataList, new Object[]{keyValue}, key);
            // Output is written only after the key and element were both built; any exception
            // leaves outputData without a list element.
            outputData.setData(CoreUIDataTypes.LIST_ELEMENT_DATA, elem);
        } catch (UnknownEntityException e) {
            logger.log(1000, "Failed to create entity key object: " + entityName, e);
            throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME, "INVALID_DATA");
        } catch (IllegalArgumentException e) {
            logger.log(1000, "Failed to set property: " + keyProperty + " of the entity key object: " + entityName, e);
            throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME, "INVALID_DATA");
        } catch (Exception e) {
            logger.log(1000, "Failed to create list element for entity key object: " + entityName, e);
            throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME, "INVALID_DATA");
        }

        // The only outcome this action returns; every failure leaves through an exception instead.
        return CoreUIOutcomes.SUCCESS_OUTCOME;

    }
}
