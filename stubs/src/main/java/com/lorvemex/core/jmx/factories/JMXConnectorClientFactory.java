/* Stand-in for the absent framework: makes JMX connector clients; an RMI client reaches service:jmx:rmi:///jndi/rmi://HOST:PORT/APPLICATIONID. */
package com.lorvemex.core.jmx.factories;

import javax.management.remote.JMXServiceURL;

import com.lorvemex.core.jmx.IJMXConnectorClient;
import com.lorvemex.core.jmx.JMXConnectorClient;
import com.lorvemex.core.jmx.JMXException;
import com.lorvemex.core.utilities.PropertyRegistry;

public class JMXConnectorClientFactory
{
	private static final JMXConnectorClientFactory INSTANCE = new JMXConnectorClientFactory();

	public static JMXConnectorClientFactory getInstance()
	{
		return INSTANCE;
	}

	public IJMXConnectorClient getJMXConnectorClient(JMXServiceURL url, String domainName, long timeoutMs) throws JMXException
	{
		String path = url.getURLPath();
		return new JMXConnectorClient(url, domainName, path.substring(path.lastIndexOf('/') + 1), timeoutMs);
	}

	public IJMXConnectorClient getJMXConnectorClient(String type, String domainName, String applicationId, String host, Integer port, long timeoutMs) throws JMXException
	{
		if (!"RMI".equalsIgnoreCase(type))
		{
			throw new JMXException("UnsupportedClientType", "Unsupported JMX client type: " + type);
		}
		try
		{
			JMXServiceURL url = new JMXServiceURL("service:jmx:rmi:///jndi/rmi://" + host + ":" + port + "/" + applicationId);
			return new JMXConnectorClient(url, domainName, applicationId, timeoutMs);
		}
		catch (java.net.MalformedURLException e)
		{
			throw new JMXException(e, "InvalidURL", e.getMessage());
		}
	}

	public IJMXConnectorClient getJMXConnectorClient(String type, String domainName, String applicationId, String host, long timeoutMs) throws JMXException
	{
		return getJMXConnectorClient(type, domainName, applicationId, host, PropertyRegistry.getRmiServerPort(), timeoutMs);
	}

	public IJMXConnectorClient getJMXConnectorClient(String type, String domainName, String applicationId, String host, int port) throws JMXException
	{
		return getJMXConnectorClient(type, domainName, applicationId, host, Integer.valueOf(port), 0L);
	}
}
