/*
 * Looks up one named property in a supplied property map and outputs its value. Both the map and
 * the name must be present and non-null, or a localized MISSING_DATA exception naming the missing
 * item is thrown. A default value is passed to the lookup only when it is a String; any other
 * default is ignored.
 */
package com.lorvemex.commonUI.actions;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.config.IPropertyMap;
import com.lorvemex.coreUI.actions.IUIAction;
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

@Inputs({ @Input(name = "lorvemex.coreUI.PropertyMap", type = IPropertyMap.class, required = true),
        @Input(name = "lorvemex.coreUI.PropertyName", type = String.class, required = true),
        @Input(name = "lorvemex.coreUI.DefaultValue", type = Object.class) })
@Outputs({ @Output(name = "lorvemex.coreUI.PropertyValue", type = Object.class) })
@Outcomes({ "Success" })
public class GetPropertyAction implements IUIAction {
    private static final long serialVersionUID = 1L;

    public GetPropertyAction() {
    }

    @Override
    public IApplicationProcessOutcome execute(final IApplicationProcessData inputData,
            final IApplicationProcessData outputData)
            throws ApplicationProcessException,
            UIProcessException {
        // The map is checked before the name, so when both are missing the error names the map.
        if (inputData.containsNotNullData(CoreUIDataTypes.PROPERTY_MAP_DATA)) {
            final IPropertyMap propertyMap =
                    (IPropertyMap) inputData.getData(CoreUIDataTypes.PROPERTY_MAP_DATA);

            if (inputData.containsNotNullData(CoreUIDataTypes.PROPERTY_NAME_DATA)) {
                final String propertyName = (String) inputData.getData(CoreUIDataTypes.PROPERTY_NAME_DATA);

                // An absent or null default becomes null, which the instanceof test below treats
                // like a non-String default.
                final Object defaultValue = inputData.containsNotNullData(CoreUIDataTypes.DEFAULT_VALUE_DATA) ?
                        inputData.getData(CoreUIDataTypes.DEFAULT_VALUE_DATA) : null;

                final String propertyValue;
                // For example, a default of Integer 42 is dropped and the one-argument lookup is
                // used, so a missing property yields whatever that lookup returns rather than 42.
                if (defaultValue instanceof String) {
                    propertyValue = propertyMap.getProperty(propertyName, 
                            (String)defaultValue);
                } else {
                    propertyValue = propertyMap.getProperty(propertyName);
                }

                // The value is written exactly as the map returned it, even if it is null.
                outputData.setData(CoreUIDataTypes.PROPERTY_VALUE_DATA, propertyValue);
            } else {
                throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME, "MISSING_DATA",
                        new String[] { CoreUIDataTypes.PROPERTY_NAME_DATA.getName() });
            }
        } else {
            throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME, "MISSING_DATA",
                    new String[] { CoreUIDataTypes.PROPERTY_MAP_DATA.getName() });
        }

        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }
}
