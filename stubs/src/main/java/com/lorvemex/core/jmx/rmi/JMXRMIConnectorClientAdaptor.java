/* Stand-in for the absent framework: a JMX client over the RMI connector (the JDK's JMX remote API), the
 * JMXConnectorClient made empty and then initialised; an operation is matched by name and by the values its
 * parameters take. */
package com.lorvemex.core.jmx.rmi;

import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.remote.JMXServiceURL;

import com.lorvemex.core.jmx.JMXConnectorClient;
import com.lorvemex.core.jmx.JMXException;

public class JMXRMIConnectorClientAdaptor extends JMXConnectorClient
{
	private static final long serialVersionUID = 1L;

	public JMXRMIConnectorClientAdaptor()
	{
	}

	/** Connects with no time limit; the domain name is also the application id. */
	@Override
	public void initialise(String domainName, JMXServiceURL url) throws JMXException
	{
		connect(url, domainName, domainName, 0);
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
}
