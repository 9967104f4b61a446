package com.lorvemex.commonUI.management.actions;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.jmx.IJMXConnectorClient;
import com.lorvemex.core.jmx.JMXException;
import com.lorvemex.core.jmx.factories.JMXConnectorClientFactory;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;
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

import javax.management.remote.JMXServiceURL;

/**
 * Retrieves all the registered JMX Applications from teh management node.
 * <p>
 * <br>--- Action Inputs ---
 * <li>"lorvemex.coreUI.JMXHostName" (Optional) The Host Name of the JMX Node.
 * <li>
 * <br>--- Action Outputs ---
 * <li>"lorvemex.coreUI.List" The list of resolved applications as JMXServiceURLs
 * <li>
 * <br>--- Action Outcomes ---
 * <li>
 * "Success" if the list action succeeds.
 * <li>
 */
@Inputs(@Input(name = "lorvemex.coreUI.JMXHostName", type = String.class))
@Outputs(@Output(name = "lorvemex.coreUI.List", type = List.class))
@Outcomes( { "Success" })
public class ListJMXApplicationsAction implements IUIAction {
    private static final long serialVersionUID = 1L;
    private static Logger logger = Logger
            .getLogger(ListJMXApplicationsAction.class.getName());

    public ListJMXApplicationsAction() {
    }

    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData,
            IApplicationProcessData outputData) throws UIProcessException,
            ApplicationProcessException {

        // The JMX Host Details of the Lorvemex Application to connect to.
        String jmxHostName = null;
        if (inputData.containsNotNullData("lorvemex.coreUI.JMXHostName")) {
            jmxHostName = (String) inputData
                    .getData("lorvemex.coreUI.JMXHostName");
        }
        // With no host given, localhost is used.
        if (jmxHostName == null) {
            jmxHostName = "localhost";
        }

        Integer rmiPort = null;
        if (inputData.containsNotNullData("lorvemex.coreUI.RmiPort")) {
            rmiPort = (Integer) inputData.getData("lorvemex.coreUI.RmiPort");
        }
        // The RMI port falls back to the server-wide setting. The host name and port read above
        // are not used in the rest of this method.
        if (rmiPort == null) {
            rmiPort = PropertyRegistry.getRmiServerPort();
        }

        IJMXConnectorClient client = null;
        try {

            // create a new client
            String managementNodeHostName = PropertyRegistry
                    .getJMXManagementNodeHostname();
            int managementNodePort = PropertyRegistry.getJMXManagementNodePort();
            String managementNodeMBean = "MBeanServerRegistry";
            String clientType = "RMI";
            // The client always connects to the management node set in the property registry, not
            // to the host given as input.
            client = JMXConnectorClientFactory.getInstance()
                    .getJMXConnectorClient(clientType, "Lorvemex",
                            "LorvemexRegistry", managementNodeHostName,
                            managementNodePort);
            // check that we can retrieve the list of operational mbeans from the
            // management node.
            if (client.isRegistered(managementNodeMBean) == true) {
                // Each entry in the server list must be a valid JMX service URL. One malformed
                // entry fails the whole action through the catch below.
                String[] servers = (String[]) client.getAttribute(
                        managementNodeMBean, "ServerURLList");
                List<JMXServiceURL> urls = new ArrayList<JMXServiceURL>();
                for (String urlStr : servers) {
                    JMXServiceURL url = new JMXServiceURL(urlStr);
                    urls.add(url);
                }
                // set the list as our output
                outputData.setData(CoreUIDataTypes.LIST_DATA, urls);
            }
        } catch (Exception e) {
            throw new UIProcessException(e,
                    "ErrorRunningAction",
                    "Failed to list jmx applications.");
        } finally {
            // close the client
            if (client != null) {
                try {
                    client.close();
                } catch (JMXException e) {
                    logger.log(1000, "Faied to clost JMX Client.");
                }
            }
        }

        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }
}
