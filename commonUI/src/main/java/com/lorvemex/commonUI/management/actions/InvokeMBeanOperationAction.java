package com.lorvemex.commonUI.management.actions;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.jmx.IJMXConnectorClient;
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

/**
 * The action used by our UI administration screens for invoking operations on
 * MBeans.
 * <p>
 * <br>--- Action Inputs ---
 * <li>"lorvemex.coreUI.JMXConnectorClient" (REQUIRED) The JMX Client.
 * <li>"lorvemex.coreUI.MBeanObjectName" (OPTIONAL) The MBean's object name to
 * invoke.
 * <li>"lorvemex.coreUI.MBeanOperation" (REQUIRED) The MBean's operation to
 * invoke.
 * <li>"lorvemex.coreUI.MBeanOperationVariableNames" (OPTIONAL) The MBean's
 * variable names to pass to the operation..
 * <li>"lorvemex.coreUI.MBeanOperationVariableTypes" (OPTIONAL) The MBean's data
 * types to pass to the operation, used with the variable names.
 * <br>
 * <br>--- Action Outputs ---
 * <li>"lorvemex.coreUI.Object" The reponse from the MBeanServer.
 * <li>
 * <br>--- Action Outcomes ---
 * <li>
 * "Success" if the query succeeds.
 * <li>
 */
@Inputs( {
        @Input(name = "lorvemex.coreUI.JMXConnectorClient", type = IJMXConnectorClient.class, required = true),
        @Input(name = "lorvemex.coreUI.MBeanObjectName", type = String.class),
        @Input(name = "lorvemex.coreUI.MBeanOperation", type = String.class, required = true),
        @Input(name = "lorvemex.coreUI.MBeanOperationVariableNames", type = String.class),
        @Input(name = "lorvemex.coreUI.MBeanOperationVariableTypes", type = String.class) })
@Outputs(@Output(name = "lorvemex.coreUI.Object", type = Object.class))
@Outcomes( { "Success" })
public class InvokeMBeanOperationAction implements IUIAction {
    private static final long serialVersionUID = 1L;
    private static Logger logger = Logger
            .getLogger(InvokeMBeanOperationAction.class.getName());

    public InvokeMBeanOperationAction() {
    }

    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData,
            IApplicationProcessData outputData) throws UIProcessException,
            ApplicationProcessException {

        // get our required data.
        IJMXConnectorClient jmxConnectorClient = null;
        // The client must be present and not null, otherwise the action stops before any JMX call.
        if (inputData.containsNotNullData("lorvemex.coreUI.JMXConnectorClient")) {
            jmxConnectorClient = (IJMXConnectorClient) inputData
                    .getData("lorvemex.coreUI.JMXConnectorClient");
        } else {
            throw new UIProcessException(
                    "MissingData",
                    "The variable 'lorvemex.coreUI.JMXConnectorClient' is required as an input");
        }

        // The object name stays null when not supplied and is passed to the client as it is.
        String mbeanName = null;
        if (inputData.containsNotNullData("lorvemex.coreUI.MBeanObjectName")) {
            mbeanName = (String) inputData
                    .getData("lorvemex.coreUI.MBeanObjectName");
        }

        String mbeanOperation = null;
        if (inputData.containsNotNullData("lorvemex.coreUI.MBeanOperation")) {
            mbeanOperation = (String) inputData
                    .getData("lorvemex.coreUI.MBeanOperation");
        }
        // Process the Variable Names
        String[] variables = null;
        String[] types = null;
        Object[] data = null;
        if (inputData
                .containsNotNullData("lorvemex.coreUI.MBeanOperationVariableNames")) {
            String variableStr = (String) inputData
                    .getData("lorvemex.coreUI.MBeanOperationVariableNames");
            // Splitting on "," keeps any spaces around each name, so "a, b" looks up the key " b".
            variables = variableStr.split(",");
            // retrieve the data types
            if (!inputData
                    .containsNotNullData("lorvemex.coreUI.MBeanOperationVariableTypes")) {
                throw new UIProcessException(
                        "MissingData",
                        "The variable 'lorvemex.coreUI.MBeanOperationVariableTypes' is required when variable names are given");
            }
            String typesStr = (String) inputData
                    .getData("lorvemex.coreUI.MBeanOperationVariableTypes");
            types = typesStr.trim().split("\\s*,\\s*");
            // now retrieve our data values.
            data = new Object[variables.length];
            // Each name in the comma-separated list is itself a key in the input data, so its
            // value is looked up there. With names "a,b", data holds the values stored under "a"
            // and "b", in that order.
            for (int i = 0; i < variables.length; i++) {
                if (inputData.containsNotNullData(variables[i])) {
                    data[i] = inputData.getData(variables[i]);
                } else {
                    // A missing or null variable still takes its slot, so data keeps the same
                    // length and order as the names and types.
                    data[i] = null;
                }
            }
        }

        // invoke the mbean operation.
        try {
            Object response = null;
            // Data is only set when variable names were given, so the argument-taking invoke is
            // used just in that case.
            if (data != null) {
                response = jmxConnectorClient.invoke(mbeanName, mbeanOperation,
                        data, types);
            } else {
                response = jmxConnectorClient
                        .invoke(mbeanName, mbeanOperation);
            }
            // The operation's return value is passed on unchanged and may be null.
            outputData.setData(CoreUIDataTypes.OBJECT_DATA, response);
        } catch (Exception e) {
            // Any failure from the JMX client becomes a single ErrorRunningAction, with the cause
            // attached.
            throw new UIProcessException(e,
                    "ErrorRunningAction",
                    "Failed to lookup mbeans.");
        }
        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }
}
