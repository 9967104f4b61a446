/* Stand-in for the absent framework: the inputs of one SOAP call, made with its builder. */
package com.lorvemex.core.webService;

import java.util.List;
import java.util.Map;

import com.lorvemex.core.application.process.IParameterDef;
import com.lorvemex.core.webService.epr.IServiceEndpointReference;

public class WebServiceInvocationParameters
{
	String deviceId;
	String userId;
	IServiceEndpointReference epr;
	String operationName;
	Object[] arguments = new Object[0];
	List<Object> headers;
	long timeoutMillis;
	String requestTransform;
	Map<String, String> requestParams;
	String responseTransform;
	Map<String, String> responseParams;
	String faultTransform;
	Map<String, String> faultParams;
	List<IParameterDef> operationConnectionParameters;
	ClassLoader classloader;
	boolean useWrappedMessaging;
	String transportType;

	public static class WebServiceInvocationParametersBuilder
	{
		private final WebServiceInvocationParameters p = new WebServiceInvocationParameters();

		public WebServiceInvocationParametersBuilder setDeviceId(String deviceId)
		{
			p.deviceId = deviceId;
			return this;
		}

		public WebServiceInvocationParametersBuilder setUserId(String userId)
		{
			p.userId = userId;
			return this;
		}

		public WebServiceInvocationParametersBuilder setEpr(IServiceEndpointReference epr)
		{
			p.epr = epr;
			return this;
		}

		public WebServiceInvocationParametersBuilder setOperationName(String operationName)
		{
			p.operationName = operationName;
			return this;
		}

		public WebServiceInvocationParametersBuilder setArguments(Object[] arguments)
		{
			p.arguments = arguments == null ? new Object[0] : arguments;
			return this;
		}

		public WebServiceInvocationParametersBuilder setHeaders(List<Object> headers)
		{
			p.headers = headers;
			return this;
		}

		public WebServiceInvocationParametersBuilder setTimeoutMillis(Long timeoutMillis)
		{
			p.timeoutMillis = timeoutMillis == null ? 0 : timeoutMillis;
			return this;
		}

		public WebServiceInvocationParametersBuilder setTimeoutMillis(Integer timeoutMillis)
		{
			return setTimeoutMillis(timeoutMillis == null ? null : Long.valueOf(timeoutMillis));
		}

		public WebServiceInvocationParametersBuilder setRequestTransform(String requestTransform)
		{
			p.requestTransform = requestTransform;
			return this;
		}

		public WebServiceInvocationParametersBuilder setRequestParams(Map<String, String> requestParams)
		{
			p.requestParams = requestParams;
			return this;
		}

		public WebServiceInvocationParametersBuilder setResponseTransform(String responseTransform)
		{
			p.responseTransform = responseTransform;
			return this;
		}

		public WebServiceInvocationParametersBuilder setResponseParams(Map<String, String> responseParams)
		{
			p.responseParams = responseParams;
			return this;
		}

		public WebServiceInvocationParametersBuilder setFaultTransform(String faultTransform)
		{
			p.faultTransform = faultTransform;
			return this;
		}

		public WebServiceInvocationParametersBuilder setFaultParams(Map<String, String> faultParams)
		{
			p.faultParams = faultParams;
			return this;
		}

		public WebServiceInvocationParametersBuilder setOperationConnectionParameters(List<IParameterDef> parameters)
		{
			p.operationConnectionParameters = parameters;
			return this;
		}

		public WebServiceInvocationParametersBuilder setClassloader(ClassLoader classloader)
		{
			p.classloader = classloader;
			return this;
		}

		public WebServiceInvocationParametersBuilder setUseWrappedMessaging(boolean useWrappedMessaging)
		{
			p.useWrappedMessaging = useWrappedMessaging;
			return this;
		}

		public WebServiceInvocationParametersBuilder setTransportType(String transportType)
		{
			p.transportType = transportType;
			return this;
		}

		public WebServiceInvocationParameters build()
		{
			return p;
		}
	}
}
