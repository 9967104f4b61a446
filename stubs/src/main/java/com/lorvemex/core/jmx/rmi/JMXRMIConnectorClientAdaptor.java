/* Stand-in for the absent framework: a JMX client over the RMI connector (the JDK's JMX remote API), made
 * empty and then initialised; an operation is matched by name and by the values its parameters take. */
package com.lorvemex.core.jmx.rmi;

import java.util.Set;

import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.QueryExp;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import com.lorvemex.core.jmx.IJMXConnectorClient;
import com.lorvemex.core.jmx.JMXException;

public class JMXRMIConnectorClientAdaptor implements IJMXConnectorClient
{
	private static final long serialVersionUID = 1L;

	private String domainName;
	private JMXServiceURL url;
	private transient JMXConnector connector;
	private transient MBeanServerConnection connection;

	public JMXRMIConnectorClientAdaptor()
	{
	}

	@Override
	public void initialise(String domainName, JMXServiceURL url) throws JMXException
	{
		this.domainName = domainName;
		this.url = url;
		try
		{
			connector = JMXConnectorFactory.connect(url);
			connection = connector.getMBeanServerConnection();
		}
		catch (Exception e)
		{
			throw new JMXException(e, "ConnectionFailed", "Cannot connect to JMX agent " + url + ": " + e);
		}
	}

	private ObjectName objectName(String name) throws Exception
	{
		return new ObjectName(name.indexOf(':') < 0 ? domainName + ":name=" + name : name);
	}

	public Set<ObjectName> queryNames(ObjectName name, QueryExp query) throws JMXException
	{
		try
		{
			return connection.queryNames(name, query);
		}
		catch (Exception e)
		{
			throw new JMXException(e, "QueryFailed", name + ": " + e);
		}
	}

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
			throw new JMXException(e, "GetAttributeFailed", name + "." + attribute + ": " + e);
		}
	}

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

	public Object invoke(String name, String operation) throws JMXException
	{
		return invoke(name, operation, new Object[0], new String[0]);
	}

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

	/** The signature is that of the MBean's operation of that name whose parameters take the values. */
	@Override
	public Object invoke(String name, String operation, Object[] params, ClassLoader loader) throws JMXException
	{
		try
		{
			for (MBeanOperationInfo info : connection.getMBeanInfo(objectName(name)).getOperations())
			{
				MBeanParameterInfo[] parameters = info.getSignature();
				if (info.getName().equals(operation) && parameters.length == params.length && accepts(parameters, params, loader))
				{
					String[] signature = new String[parameters.length];
					for (int i = 0; i < signature.length; i++)
					{
						signature[i] = parameters[i].getType();
					}
					return invoke(name, operation, params, signature);
				}
			}
		}
		catch (JMXException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new JMXException(e, "InvokeFailed", name + "." + operation + ": " + e);
		}
		throw new JMXException("NoSuchOperation", name + " has no operation " + operation + " for " + params.length + " values");
	}

	private static boolean accepts(MBeanParameterInfo[] parameters, Object[] values, ClassLoader loader) throws ClassNotFoundException
	{
		for (int i = 0; i < values.length; i++)
		{
			String type = parameters[i].getType();
			Class<?> parameterClass;
			switch (type)
			{
			case "int": parameterClass = Integer.class; break;
			case "long": parameterClass = Long.class; break;
			case "boolean": parameterClass = Boolean.class; break;
			case "double": parameterClass = Double.class; break;
			case "float": parameterClass = Float.class; break;
			case "short": parameterClass = Short.class; break;
			case "byte": parameterClass = Byte.class; break;
			case "char": parameterClass = Character.class; break;
			default: parameterClass = Class.forName(type, false, loader);
			}
			if (values[i] != null && !parameterClass.isInstance(values[i]))
			{
				return false;
			}
		}
		return true;
	}

	public JMXServiceURL getJMXServiceURL()
	{
		return url;
	}

	public String getApplicationId()
	{
		return domainName;
	}

	public void close() throws JMXException
	{
		try
		{
			if (connector != null)
			{
				connector.close();
			}
		}
		catch (Exception e)
		{
			throw new JMXException(e, "CloseFailed", "Cannot close the connection to " + url + ": " + e);
		}
	}
}
