/* Stand-in for the absent framework: resolves connection points from the process connection definitions, a properties file named by the setting ProcessConnections.Definitions (class path resource or file; default processConnections.properties). Keys: DEF.PROCESS.clients (client ids that may connect, or *), DEF.PROCESS.POINT.type (SOAP, REST, RMI, FTP or SFTP), .url (${setting} placeholders; host:port for FTP and SFTP), .namespace, .action, .method, .format, .authentication, .monitoringTag, .host, .port, .service, .param.NAME (REST) and .user and .password (FTP and SFTP). A SOAP point resolves as a web service provider, a REST point as a REST provider. */
package com.lorvemex.core.queues.connection;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

import com.lorvemex.core.application.process.IParameterDef;
import com.lorvemex.core.application.process.ParameterDef;
import com.lorvemex.core.el.IApplicationProcessELEvaluator;
import com.lorvemex.core.processConnections.IConnectionMessageTransformsDef;
import com.lorvemex.core.processConnections.IConnectionProviderDef;
import com.lorvemex.core.processConnections.IEndpointReference;
import com.lorvemex.core.processConnections.IParametersDef;
import com.lorvemex.core.processConnections.IProcessConnectionsContext;
import com.lorvemex.core.processConnections.IRestConnectionProviderDef;
import com.lorvemex.core.processConnections.IWebServiceConnectionDef;
import com.lorvemex.core.queues.QueueException;
import com.lorvemex.core.signOn.IUserPrincipal;
import com.lorvemex.core.signOn.UserPrincipal;
import com.lorvemex.core.utilities.IPropertyValue;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.StringPropertyValue;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.utilities.UnresolvedPropertyException;
import com.lorvemex.core.webService.epr.FtpEndpoint;
import com.lorvemex.core.webService.epr.HttpAuthenticationType;
import com.lorvemex.core.webService.epr.IHttpServiceEndpointReference.HTTPMethod;
import com.lorvemex.core.webService.epr.RMIEndpoint;
import com.lorvemex.core.webService.epr.RestEndpoint;
import com.lorvemex.core.webService.epr.RestPayloadFormat;
import com.lorvemex.core.webService.epr.SftpEndpoint;
import com.lorvemex.core.webService.epr.SoapHttpEndpoint;

public final class ProcessConnectionResolver
{
	private ProcessConnectionResolver()
	{
	}

	private static Properties load() throws QueueException
	{
		String name = PropertyRegistry.getCoreConfigs().getProperty("ProcessConnections.Definitions", "processConnections.properties");
		Properties p = new Properties();
		try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(name) != null
			? Thread.currentThread().getContextClassLoader().getResourceAsStream(name) : new FileInputStream(name))
		{
			p.load(in);
		}
		catch (IOException e)
		{
			throw new QueueException(e, "NoSuchDefinition", "Cannot read the process connection definitions " + name);
		}
		return p;
	}

	public static IConnectionProviderDef resolveConnectionProvider(String definitionId, String connectedProcessId, String connectionPointId,
		IProcessConnectionsContext context, IApplicationProcessELEvaluator evaluator) throws QueueException
	{
		Properties p = load();
		String clients = p.getProperty(definitionId + "." + connectedProcessId + ".clients");
		String clientId = context == null ? null : context.getClientId();
		if (clients == null || !("*".equals(clients.trim()) || Arrays.asList(clients.split("\\s*,\\s*")).contains(clientId)))
		{
			throw new QueueException("NoSuchConnectionLink", "No connection from " + clientId + " to " + connectedProcessId + " in " + definitionId);
		}
		String prefix = definitionId + "." + connectedProcessId + "." + connectionPointId + ".";
		if (p.getProperty(prefix + "type") == null)
		{
			throw new QueueException("NoSuchConnectionPoint", "No connection point " + connectionPointId + " of " + connectedProcessId + " in " + definitionId);
		}
		return provider(p, prefix, connectionPointId);
	}

	private static Provider provider(Properties p, String prefix, String connectionPointId)
	{
		switch (p.getProperty(prefix + "type"))
		{
			case "SOAP":
				return new WebServiceProvider(p, prefix, connectionPointId);
			case "REST":
				return new RestProvider(p, prefix, connectionPointId);
			default:
				return new Provider(p, prefix, connectionPointId);
		}
	}

	/** An endpoint reference for each connection point of the definition. */
	public static IEndpointReference[] listEndpoints(String definitionId) throws QueueException
	{
		Properties p = load();
		List<IEndpointReference> list = new ArrayList<>();
		for (String key : new TreeSet<>(p.stringPropertyNames()))
		{
			if (key.startsWith(definitionId + ".") && key.endsWith(".type"))
			{
				String prefix = key.substring(0, key.length() - "type".length());
				String point = prefix.substring(0, prefix.length() - 1);
				list.add(new Provider(p, prefix, point.substring(point.lastIndexOf('.') + 1)).getEndpointReference());
			}
		}
		return list.toArray(new IEndpointReference[0]);
	}

	private static class Provider implements IConnectionProviderDef
	{
		private static final long serialVersionUID = 1L;
		protected final Properties p;
		protected final String prefix;
		private final String connectionPointId;

		Provider(Properties p, String prefix, String connectionPointId)
		{
			this.p = p;
			this.prefix = prefix;
			this.connectionPointId = connectionPointId;
		}

		private String get(String key)
		{
			try
			{
				return StringUtils.resolvePlaceholders(p.getProperty(prefix + key), true);
			}
			catch (UnresolvedPropertyException e)
			{
				throw new IllegalStateException(e.getMessage(), e);
			}
		}

		@Override
		public String getConnectionPointId()
		{
			return connectionPointId;
		}

		@Override
		public IEndpointReference getEndpointReference()
		{
			switch (get("type"))
			{
				case "SOAP":
					SoapHttpEndpoint soap = new SoapHttpEndpoint(get("url"), get("namespace"));
					soap.setAction(get("action"));
					soap.setMonitoringTag(get("monitoringTag"));
					return soap;
				case "REST":
					RestEndpoint rest = new RestEndpoint();
					rest.setUrl(get("url"));
					rest.setMonitoringTag(get("monitoringTag"));
					if (get("method") != null)
					{
						rest.setHttpMethod(HTTPMethod.valueOf(get("method")));
					}
					if (get("format") != null)
					{
						rest.setPayloadFormat(RestPayloadFormat.valueOf(get("format")));
					}
					if (get("authentication") != null)
					{
						rest.setAuthenticationType(HttpAuthenticationType.valueOf(get("authentication")));
					}
					return rest;
				case "RMI":
					RMIEndpoint rmi = new RMIEndpoint(get("host"), Integer.parseInt(get("port")), get("service"));
					rmi.setMonitoringTag(get("monitoringTag"));
					return rmi;
				case "FTP":
					return new FtpEndpoint(get("url"), user());
				case "SFTP":
					return new SftpEndpoint(get("url"), user());
				default:
					throw new IllegalStateException("Unknown connection type " + get("type") + " for " + prefix);
			}
		}

		/** The point's user and password; none without a user. */
		private IUserPrincipal user()
		{
			if (get("user") == null)
			{
				return null;
			}
			Map<String, IPropertyValue> properties = new HashMap<>();
			if (get("password") != null)
			{
				properties.put("password", new StringPropertyValue(get("password")));
			}
			return new UserPrincipal(get("user"), properties);
		}
	}

	private static class WebServiceProvider extends Provider implements IWebServiceConnectionDef
	{
		private static final long serialVersionUID = 1L;

		WebServiceProvider(Properties p, String prefix, String connectionPointId)
		{
			super(p, prefix, connectionPointId);
		}

		@Override
		public Map<String, IConnectionMessageTransformsDef> getOperationTransforms()
		{
			return java.util.Collections.emptyMap();
		}
	}

	private static class RestProvider extends Provider implements IRestConnectionProviderDef
	{
		private static final long serialVersionUID = 1L;

		RestProvider(Properties p, String prefix, String connectionPointId)
		{
			super(p, prefix, connectionPointId);
		}

		@Override
		public IConnectionMessageTransformsDef getTransforms()
		{
			return null;
		}

		@Override
		public IParametersDef getParameters()
		{
			List<IParameterDef> list = new ArrayList<>();
			for (String key : new TreeSet<>(p.stringPropertyNames()))
			{
				if (key.startsWith(prefix + "param."))
				{
					list.add(new ParameterDef(key.substring((prefix + "param.").length()), p.getProperty(key)));
				}
			}
			return () -> list;
		}
	}
}
