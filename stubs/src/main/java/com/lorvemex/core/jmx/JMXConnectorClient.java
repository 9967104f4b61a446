/* Stand-in for the absent framework: a JMX connector client over the JDK's JMX remote API. */
package com.lorvemex.core.jmx;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.QueryExp;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

public class JMXConnectorClient implements IJMXConnectorClient
{
	private static final long serialVersionUID = 1L;

	private JMXServiceURL url;
	private String domainName;
	private String applicationId;
	private transient JMXConnector connector;
	protected transient MBeanServerConnection connection;

	/** A client made empty, connected later by a subclass. */
	protected JMXConnectorClient()
	{
	}

	/** Connects to the agent at url, giving up after timeoutMs (0: no limit). */
	public JMXConnectorClient(JMXServiceURL url, String domainName, String applicationId, long timeoutMs) throws JMXException
	{
		connect(url, domainName, applicationId, timeoutMs);
	}

	/** Connects to the agent at url, giving up after timeoutMs (0: no limit); names without ':' are in the domain. */
	protected final void connect(JMXServiceURL url, String domainName, String applicationId, long timeoutMs) throws JMXException
	{
		this.url = url;
		this.domainName = domainName;
		this.applicationId = applicationId;
		ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
			Thread t = new Thread(r, "JMX connect");
			t.setDaemon(true);
			return t;
		});
		try
		{
			Future<JMXConnector> future = executor.submit(() -> JMXConnectorFactory.connect(url));
			connector = timeoutMs > 0 ? future.get(timeoutMs, TimeUnit.MILLISECONDS) : future.get();
			connection = connector.getMBeanServerConnection();
		}
		catch (Exception e)
		{
			throw new JMXException(e, "ConnectionFailed", "Cannot connect to JMX agent " + url + ": " + e);
		}
		finally
		{
			executor.shutdownNow();
		}
	}

	protected ObjectName objectName(String name) throws Exception
	{
		return new ObjectName(name.indexOf(':') < 0 ? domainName + ":name=" + name : name);
	}

	@Override
	public Set<ObjectName> queryNames(ObjectName name, QueryExp query) throws JMXException
	{
		try
		{
			return connection.queryNames(name, query);
		}
		catch (IOException e)
		{
			throw new JMXException(e, "QueryFailed", e.toString());
		}
	}

	@Override
	public Object getAttribute(ObjectName name, String attribute) throws JMXException
	{
		try
		{
			return connection.getAttribute(name, attribute);
		}
		catch (Exception e)
		{
			throw new JMXException(e, "GetAttributeFailed", name + "." + attribute + ": " + e);
		}
	}

	@Override
	public Object getAttribute(String name, String attribute) throws JMXException
	{
		try
		{
			return getAttribute(objectName(name), attribute);
		}
		catch (JMXException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new JMXException(e, "InvalidName", name);
		}
	}

	@Override
	public boolean isRegistered(String name) throws JMXException
	{
		try
		{
			return connection.isRegistered(objectName(name));
		}
		catch (Exception e)
		{
			throw new JMXException(e, "IsRegisteredFailed", name + ": " + e);
		}
	}

	@Override
	public Object invoke(String name, String operation) throws JMXException
	{
		return invoke(name, operation, new Object[0], new String[0]);
	}

	@Override
	public Object invoke(String name, String operation, Object[] params, String[] signature) throws JMXException
	{
		try
		{
			return connection.invoke(objectName(name), operation, params, signature);
		}
		catch (Exception e)
		{
			throw new JMXException(e, "InvokeFailed", name + "." + operation + ": " + e);
		}
	}

	@Override
	public JMXServiceURL getJMXServiceURL()
	{
		return url;
	}

	@Override
	public String getApplicationId()
	{
		return applicationId;
	}

	@Override
	public void close() throws JMXException
	{
		try
		{
			if (connector != null)
			{
				connector.close();
			}
		}
		catch (IOException e)
		{
			throw new JMXException(e, "CloseFailed", e.toString());
		}
	}
}
