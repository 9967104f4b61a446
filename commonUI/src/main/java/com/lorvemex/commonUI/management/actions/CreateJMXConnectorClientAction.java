/*
 * Builds a JMX connector client from optional inputs and stores it in the output data. Unset
 * inputs fall back to local defaults or to the shared JMXContext. A supplied service URL selects
 * one factory call. Otherwise a host-based RMI client is requested, with or without an explicit
 * port. Any failure becomes a UI process exception, and in that case no client is written to the
 * output.
 */
package com.lorvemex.commonUI.management.actions;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.jmx.IJMXConnectorClient;
import com.lorvemex.core.jmx.JMXContext;
import com.lorvemex.core.jmx.JMXException;
import com.lorvemex.core.jmx.factories.JMXConnectorClientFactory;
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

import java.net.MalformedURLException;

import javax.management.remote.JMXServiceURL;

@Inputs( {
	@Input(name = "lorvemex.coreUI.JMXHostName", type = String.class),
	@Input(name = "lorvemex.coreUI.JMXDomainName", type = String.class),
	@Input(name = "lorvemex.coreUI.JMXApplicationId", type = String.class),
	@Input(name = "lorvemex.coreUI.JMXServiceURL", type = String.class),
	@Input(name = CreateJMXConnectorClientAction.JMX_RMI_CONNECTION_TIMEOUT_MS_DATA_NAME, type = Long.class),
	@Input(name = CreateJMXConnectorClientAction.RMI_PORT_DATA_NAME, type = Integer.class) })
@Outputs( { @Output(name = "lorvemex.coreUI.JMXConnectorClient", 
		type = IJMXConnectorClient.class) })
@Outcomes("Success")
public class CreateJMXConnectorClientAction implements IUIAction {

	private static final long serialVersionUID = 1L;
	// Read as a long that defaults to 0 when absent, and passed unchanged to every factory
	// overload.
	public static final String JMX_RMI_CONNECTION_TIMEOUT_MS_DATA_NAME = "lorvemex.coreUI.JMXRMIConnectionTimeoutMs";
	// Whether this entry is present decides which host-based factory overload is called.
	public static final String RMI_PORT_DATA_NAME = "lorvemex.coreUI.RmiPort";

	@Override
	public IApplicationProcessOutcome execute(
			IApplicationProcessData inputData,
			IApplicationProcessData outputData) throws UIProcessException,
			ApplicationProcessException {
		// Used only by the host-based branches; the service URL branch ignores it.
		String clientType = "RMI";
		String hostName = "localhost";

		if(inputData.containsNotNullData(CoreUIDataTypes.JMX_HOST_NAME_DATA))
		{
			hostName = (String) inputData.getData(CoreUIDataTypes.JMX_HOST_NAME_DATA);
		}
		Integer rmiPort = null;
		// Read only when the value is present and not null. Otherwise rmiPort stays null and
		// selects the overload without a port.
		if(inputData.containsNotNullData(RMI_PORT_DATA_NAME))
		{
			rmiPort = inputData.getIntegerData(RMI_PORT_DATA_NAME, 0);
		}
		// Domain and application id start from the JMXContext singleton and are replaced only by
		// non-null inputs.
		String domainName = JMXContext.getInstance().getDomainName();
		if(inputData.containsNotNullData(CoreUIDataTypes.JMX_DOMAIN_NAME_DATA))
		{
			domainName = (String) inputData.getData(CoreUIDataTypes.JMX_DOMAIN_NAME_DATA);
		}
		String applicationId = JMXContext.getInstance().getApplicationId();
		if(inputData.containsNotNullData(CoreUIDataTypes.JMX_APPLICATION_ID_DATA))
		{
			applicationId = (String) inputData.getData(
					CoreUIDataTypes.JMX_APPLICATION_ID_DATA);
		} else {
			applicationId = JMXContext.getInstance().getApplicationId();
		}
		long jmxRMIConnectionTimeoutMs = inputData.getLongData(
				JMX_RMI_CONNECTION_TIMEOUT_MS_DATA_NAME, 0l);

		JMXServiceURL jmxServiceURL = null;
		
		if(inputData.containsNotNullData(CoreUIDataTypes.JMX_SERVICE_URL_DATA))
		{
			Object jmxServiceURLInput = inputData.getData(
				CoreUIDataTypes.JMX_SERVICE_URL_DATA);
			// The input may be a String, which is parsed, or an object that is cast directly. Any
			// other type fails the cast with a ClassCastException.
			if(jmxServiceURLInput instanceof String){
				try {
					jmxServiceURL = new JMXServiceURL((String) jmxServiceURLInput);
				} catch (MalformedURLException e) {
					throw new UIProcessException(e, "ErrorRunningAction", 
						"Failed to create JMX Client.");
				}
			}else{
				jmxServiceURL = (JMXServiceURL) jmxServiceURLInput;
			}
		}

		try {
			IJMXConnectorClient jmxConnectorClient;
			// This branch uses only the URL, the domain and the timeout; host, port and
			// application id feed only the else branch.
			if(StringUtils.notEmpty(jmxServiceURL)){
				jmxConnectorClient = JMXConnectorClientFactory.getInstance().getJMXConnectorClient(
						jmxServiceURL, domainName, jmxRMIConnectionTimeoutMs);	
			}else{
				/*
				 * RMIPort is optional so first check if is set.
				 */
				if(rmiPort!=null){				
					jmxConnectorClient = JMXConnectorClientFactory.getInstance().getJMXConnectorClient(
							clientType, domainName, applicationId, hostName, rmiPort, 
							jmxRMIConnectionTimeoutMs);
				}else{
					jmxConnectorClient = JMXConnectorClientFactory.getInstance().getJMXConnectorClient(
							clientType, domainName, applicationId, hostName, 
							jmxRMIConnectionTimeoutMs);	 
				}			
			}
			// Set only after the factory returns. If it throws a JMXException, the output is left
			// untouched.
			outputData.setData(CoreUIDataTypes.JMX_CONNECTOR_CLIENT_DATA, jmxConnectorClient);
		} catch (JMXException e) {
			throw new UIProcessException(e, "ErrorRunningAction", 
				"Failed to create JMX Client.");
		}
		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}

}
