package com.lorvemex.commonUI.management.actions;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.jmx.IJMXConnectorClient;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.management.ObjectName;

/**
 * The action used by our UI administration screens for querying information from
 * MBeans registered with a MBeanServer. The MBeanServer is accessed using a JMX
 * Connector Client.
 * <p>
 * The following data inputs are used to for the lookup:
 * <li>"lorvemex.coreUI.JMXConnectorClient" The MBeanServer to query,
 * <li>"lorvemex.coreUI.JMXDomainName" (Optional) The JMX Domain Name for the
 * query, default value '',
 * <li>"lorvemex.coreUI.MBeanQueryString" (Optional) The MBean Query String,
 * <li>"lorvemex.coreUI.MBeanSortAttribute" (Optional) The attribute to sort the
 * mbeans by.
 * <li>"lorvemex.coreUI.MBeanAttributes" (Required) The attributes to query for.
 * <li>
 * The following data is stored as an output:
 * <li>"lorvemex.coreUI.List" The list of Maps containing the matched MBeans.
 * <li>
 */
@Inputs( {
        @Input(name = "lorvemex.coreUI.JMXConnectorClient", type = IJMXConnectorClient.class, required = true),
        @Input(name = "lorvemex.coreUI.JMXDomainName", type = String.class),
        @Input(name = "lorvemex.coreUI.MBeanQueryString", type = String.class),
        @Input(name = "lorvemex.coreUI.MBeanSortAttribute", type = String.class),
        @Input(name = "lorvemex.coreUI.MBeanAttributes", type = String.class, required = true) })
@Outputs(@Output(name = "lorvemex.coreUI.List", type = List.class))
@Outcomes( { "Success" })
public class QueryMBeansAction implements IUIAction {

    public static final String OBJECT_NAME = "ObjectName";
    public static final String DOMAIN = "Domain";
    public static final String SERVICE_URL = "JMXServiceURL";
    public static final String APPLICATION_ID = "ApplicationId";

    private static final long serialVersionUID = 1L;
    private static Logger logger = Logger.getLogger(QueryMBeansAction.class
            .getName());

    public QueryMBeansAction() {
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
        // The domain defaults to an empty string, so the pattern becomes ":" plus the query
        // string.
        String domainName = "";
        if (inputData.containsNotNullData("lorvemex.coreUI.JMXDomainName")) {
            domainName = (String) inputData
                    .getData("lorvemex.coreUI.JMXDomainName");
        }

        // When no query string is given, the pattern "*" matches all MBeans in the domain.
        String queryString = "*";
        if (inputData.containsNotNullData("lorvemex.coreUI.MBeanQueryString")) {
            queryString = (String) inputData
                    .getData("lorvemex.coreUI.MBeanQueryString");
        }

        String sortAttribute = null;
        if (inputData.containsNotNullData("lorvemex.coreUI.MBeanSortAttribute")) {
            sortAttribute = (String) inputData
                    .getData("lorvemex.coreUI.MBeanSortAttribute");
        }

        String[] mbeanAttribs = null;
        if (inputData.containsNotNullData("lorvemex.coreUI.MBeanAttributes")) {
            String mbeanAttribString = (String) inputData
                    .getData("lorvemex.coreUI.MBeanAttributes");
            mbeanAttribs = mbeanAttribString.split(",");
        }

        // Execute the query and add it to our response
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        try {
            // we need to convert these mbeans into our list
            Set<ObjectName> mbeans = jmxConnectorClient.queryNames(null,
                    new ObjectName(domainName + ":" + queryString));
            for (ObjectName name : mbeans) {
                Map<String, Object> data = new HashMap<String, Object>();
                // Each row also records the connection's service URL, application id, domain and
                // canonical name, so rows from different servers can be told apart.
                data.put(SERVICE_URL, jmxConnectorClient.getJMXServiceURL()
                        .toString());
                data.put(APPLICATION_ID, jmxConnectorClient.getApplicationId());
                data.put(DOMAIN, name.getDomain());
                // The canonical name orders key properties alphabetically, so each MBean gets one
                // stable string.
                data.put(OBJECT_NAME, name.getCanonicalName());
                // Requested attribute names are put after the fixed keys. An attribute named like
                // a fixed key, such as "Domain", replaces that fixed value.
                for (String attribute : mbeanAttribs) {
                    data.put(attribute,
                            jmxConnectorClient.getAttribute(name, attribute));
                }
                list.add(data);
            }
            // if the sortAttribute is not empty then sort the list.
            if (StringUtils.notEmpty(sortAttribute)) {
                Collections.sort(list, new MapComparator(sortAttribute));
            }
            // set the list to the outputData
            outputData.setData(CoreUIDataTypes.LIST_DATA, list);
        } catch (Exception e) {
            // Any failure in the query, an attribute read or the sort discards the partial list.
            throw new UIProcessException(e,
                    "ErrorRunningAction",
                    "Failed to lookup mbeans.");
        }

        // performed successfully.
        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }

    //=========================================================================
    // Local Class
    //=========================================================================
    private class MapComparator implements Comparator<Map<String, Object>> {
        private String key = null;

        public MapComparator(String key) {
            this.key = key;
        }

        @Override
        public int compare(Map<String, Object> mapA, Map<String, Object> mapB) {
            Object objectA = mapA.get(key);
            Object objectB = mapB.get(key);
            // The identity check covers the case where both values are null, so two null values
            // compare as equal.
            if (objectA == objectB) {
                return 0;
            }
            if (objectA == null) {
                return -1;
            }
            if (objectB == null) {
                return 1;
            }

            // Non-null sort values compare by their natural order: text as text, so "10" sorts
            // before "9", and numbers and booleans by value.
            return ((Comparable<Object>) objectA).compareTo(objectB);
        }

    }
}
