package com.lorvemex.commonUI.management.actions;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.jmx.IJMXConnectorClient;
import com.lorvemex.core.utilities.XMLException;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

/**
 * The action used by our UI administration screens for checking that an MBean
 * is registered with a MBeanServer. The MBeanServer is accessed using a JMX
 * Connector Client.
 * <p>
 * The following data inputs are used to for the lookup:
 * <li>"lorvemex.coreUI.JMXConnectorClient" The JMX Client,
 * <li>"lorvemex.coreUI.MBeanObjectName" The MBean's object name.
 * No data is stored as an output.
 * <li>
 */
@Inputs( {
        @Input(name = "lorvemex.coreUI.JMXConnectorClient", type = IJMXConnectorClient.class, required = true),
        @Input(name = "lorvemex.coreUI.MBeanObjectName", type = String.class, required = true) })
@Outputs( {})
@Outcomes( { "Success" })
public class IsRegisteredMBeanAction implements IUIAction {
    private static final long serialVersionUID = 1L;

    public IsRegisteredMBeanAction() {
    }

    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData,
            IApplicationProcessData outputData) throws UIProcessException,
            ApplicationProcessException {

        // get our required data.
        IJMXConnectorClient jmxConnectorClient = null;
        // The presence check uses the CoreUIDataTypes constant, but the read uses the literal key,
        // so both must name the same entry.
        if (inputData.containsNotNullData(CoreUIDataTypes.JMX_CONNECTOR_CLIENT_DATA)) {
            jmxConnectorClient = (IJMXConnectorClient) inputData
                    .getData("lorvemex.coreUI.JMXConnectorClient");
        } else {
            throw new UIProcessException(
                    "MissingData",
                    "The variable 'lorvemex.coreUI.JMXConnectorClient' is required as an input");
        }

        String mbeanName = null;
        // The object name is mandatory here, unlike in the query and invoke actions.
        if (inputData.containsNotNullData(CoreUIDataTypes.MBEAN_OBJECT_NAME_DATA)) {
            mbeanName = (String) inputData
                    .getData(CoreUIDataTypes.MBEAN_OBJECT_NAME_DATA);
        } else {
            throw new UIProcessException(
                    "MissingData",
                    "The variable 'lorvemex.coreUI.MBeanObjectName' is required as an input");
        }

        // try and find an instance of the mbean.
        Object response;
        try {
            response = jmxConnectorClient.isRegistered(mbeanName);
        } catch (Exception e) {
            // An XMLException keeps its own error code, and every other failure is reported as
            // GeneralError.
            throw new UIProcessException(
                    e,
                    (e instanceof XMLException) ? ((XMLException) e)
                            .getErrorCode()
                            : "GeneralError",
                    "Failed to find MBean '" + mbeanName + "'");
        }
        // Success needs a Boolean that is true. A false value, null or any other type falls
        // through to the exception below.
        if (response instanceof Boolean) {
            if (((Boolean) response) == true) {
                return CoreUIOutcomes.SUCCESS_OUTCOME;
            }
        }
        // There is no failure outcome, so an unregistered MBean is signalled only by this
        // exception.
        throw new UIProcessException(
                "GeneralError",
                "Connection made but MBean '" + mbeanName
                        + "' is not registered.");
    }
}
