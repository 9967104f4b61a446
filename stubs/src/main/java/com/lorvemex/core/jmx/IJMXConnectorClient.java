/* Stand-in for the absent framework: a client of one JMX agent, reached through a JMX connector. */
package com.lorvemex.core.jmx;

import java.util.Set;

import javax.management.ObjectName;
import javax.management.QueryExp;
import javax.management.remote.JMXServiceURL;

public interface IJMXConnectorClient extends java.io.Serializable
{
	Set<ObjectName> queryNames(ObjectName name, QueryExp query) throws JMXException;

	Object getAttribute(ObjectName name, String attribute) throws JMXException;

	/** A name without ':' is taken as the "name" key in the client's domain. */
	Object getAttribute(String name, String attribute) throws JMXException;

	boolean isRegistered(String name) throws JMXException;

	Object invoke(String name, String operation) throws JMXException;

	Object invoke(String name, String operation, Object[] params, String[] signature) throws JMXException;

	JMXServiceURL getJMXServiceURL();

	String getApplicationId();

	void close() throws JMXException;

	/** Connects a client made empty (by its class name) to the agent at url; names without ':' are in the domain. */
	default void initialise(String domainName, JMXServiceURL url) throws JMXException
	{
		throw new JMXException("NotSupported", getClass().getName() + " is connected when made");
	}

	/** Invokes the operation whose parameters take the values (classes of the signature loaded by the loader). */
	default Object invoke(String name, String operation, Object[] params, ClassLoader loader) throws JMXException
	{
		String[] signature = new String[params.length];
		for (int i = 0; i < params.length; i++)
		{
			signature[i] = params[i] == null ? Object.class.getName() : params[i].getClass().getName();
		}
		return invoke(name, operation, params, signature);
	}
}
