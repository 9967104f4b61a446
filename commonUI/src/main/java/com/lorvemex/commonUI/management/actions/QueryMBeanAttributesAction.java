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

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.management.openmbean.CompositeData;

/**
 * The action used by our UI administration screens for querying attribute
 * information from an MBean registered with a MBeanServer. The MBeanServer is
 * accessed using a JMX Connector Client. On successfully querying the mbean
 * will be return as a Map.
 * <p>
 * <br>--- Action Inputs ---
 * <li>"lorvemex.coreUI.JMXConnectorClient" (Required) The JMX Client,
 * <li>"lorvemex.coreUI.MBeanObjectName" (Optional) The MBean's object name.
 * <li>"lorvemex.coreUI.MBeanAttributes" (Required) The MBean's attributes to
 * retrieve.
 * <li>
 * <br>--- Action Outputs ---
 * <li>"lorvemex.coreUI.Map" The Map containing the attributes.
 * <li>
 * <br>--- Action Outcomes ---
 * <li>
 * "Success" if the query succeeds.
 * <li>
 */
@Inputs( {
        @Input(name = "lorvemex.coreUI.JMXConnectorClient", type = IJMXConnectorClient.class, required = true),
        @Input(name = "lorvemex.coreUI.MBeanObjectName", type = String.class),
        @Input(name = "lorvemex.coreUI.MBeanAttributes", type = String.class, required = true) })
@Outputs(@Output(name = "lorvemex.coreUI.Map", type = Map.class))
@Outcomes( { "Success" })
public class QueryMBeanAttributesAction implements IUIAction {
    private static final long serialVersionUID = 1L;
    private static Logger logger = Logger
            .getLogger(QueryMBeanAttributesAction.class.getName());

    public QueryMBeanAttributesAction() {
    }

    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData,
            IApplicationProcessData outputData) throws UIProcessException,
            ApplicationProcessException {

        // get our required data.
        IJMXConnectorClient jmxConnectorClient = null;
        if (inputData.containsNotNullData("lorvemex.coreUI.JMXConnectorClient")) {
            jmxConnectorClient = (IJMXConnectorClient) inputData
                    .getData("lorvemex.coreUI.JMXConnectorClient");
        } else {
            throw new UIProcessException(
                    "MissingData",
                    "The variable 'lorvemex.coreUI.JMXConnectorClient' is required as an input");
        }

        // The object name may be null and is passed to the client as it is.
        String mbeanName = null;
        if (inputData.containsNotNullData("lorvemex.coreUI.MBeanObjectName")) {
            mbeanName = (String) inputData
                    .getData("lorvemex.coreUI.MBeanObjectName");
        }

        String[] mbeanAttribs = null;
        // The attribute names are a comma-separated list, for example "A,B". Each name becomes a
        // key in the output map.
        if (inputData.containsNotNullData("lorvemex.coreUI.MBeanAttributes")) {
            String mbeanAttribString = (String) inputData
                    .getData("lorvemex.coreUI.MBeanAttributes");
            mbeanAttribs = mbeanAttribString.split(",");
        }

        // Execute the query and add it to our response
        try {
            // we need to convert these attributes into our map
            Map<String, Object> data = new HashMap<String, Object>();
            // Attributes are read one at a time, so one failing read abandons the whole map
            // through the catch below.
            for (String attribute : mbeanAttribs) {
                Object value = jmxConnectorClient.getAttribute(mbeanName,
                        attribute);
                // CompositeData is flattened into a plain map with one entry per item of its
                // composite type, so the UI can read the items by name.
                if (value instanceof CompositeData) {
                    Set<String> keys = ((CompositeData) value)
                            .getCompositeType().keySet();
                    Map<String, Object> dataMap = new HashMap<String, Object>();
                    for (String key : keys) {
                        dataMap.put(key, ((CompositeData) value).get(key));
                    }
                    // The flattened map replaces the raw value, and every other value type is
                    // stored unchanged.
                    value = dataMap;
                }
                data.put(attribute, value);
            }
            outputData.setData(CoreUIDataTypes.MAP_DATA, data);
        } catch (Exception e) {
            throw new UIProcessException(e,
                    "ErrorRunningAction",
                    "Failed to lookup mbeans.");
        }

        // performed successfully.
        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }
}
