/* Stand-in for the absent framework: the common part of HTTP endpoint references. */
package com.lorvemex.core.webService.epr;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import com.lorvemex.core.signOn.IUserPrincipal;

public abstract class HttpServiceEndpointReference implements IHttpServiceEndpointReference
{
	private static final long serialVersionUID = 1L;

	private String url;
	private String serviceName;
	private String monitoringTag;
	private HTTPMethod httpMethod;
	private Map<String, String> headers = new LinkedHashMap<>();
	private String accountCredentialsId;
	private IUserPrincipal userPrincipal;
	private String requestTransformer;
	private String responseTransformer;
	private String faultTransformer;
	private final Map<String, String> requestTransformerParams = new HashMap<>();
	private final Map<String, String> responseTransformerParams = new HashMap<>();
	private final Map<String, String> faultTransformerParams = new HashMap<>();

	@Override
	public String getUrl()
	{
		return url;
	}

	@Override
	public void setUrl(String url)
	{
		this.url = url;
	}

	@Override
	public String getServiceName()
	{
		return serviceName;
	}

	public void setServiceName(String serviceName)
	{
		this.serviceName = serviceName;
	}

	@Override
	public String getMonitoringTag()
	{
		return monitoringTag;
	}

	public void setMonitoringTag(String monitoringTag)
	{
		this.monitoringTag = monitoringTag;
	}

	@Override
	public HTTPMethod getHttpMethod()
	{
		return httpMethod;
	}

	@Override
	public void setHttpMethod(HTTPMethod httpMethod)
	{
		this.httpMethod = httpMethod;
	}

	@Override
	public Map<String, String> getHeaders()
	{
		return headers;
	}

	@Override
	public void setHeaders(Map<String, String> headers)
	{
		this.headers = headers == null ? new LinkedHashMap<>() : headers;
	}

	@Override
	public String getAccountCredentialsId()
	{
		return accountCredentialsId;
	}

	@Override
	public void setAccountCredentialsId(String accountCredentialsId)
	{
		this.accountCredentialsId = accountCredentialsId;
	}

	@Override
	public IUserPrincipal getUserPrincipal()
	{
		return userPrincipal;
	}

	public void setUserPrincipal(IUserPrincipal userPrincipal)
	{
		this.userPrincipal = userPrincipal;
	}

	@Override
	public String buildUrl(Map<String, String> values)
	{
		String result = url;
		if (values != null)
		{
			for (Map.Entry<String, String> e : values.entrySet())
			{
				result = result.replace("{" + e.getKey() + "}", String.valueOf(e.getValue()));
			}
		}
		return result;
	}

	public String getRequestTransformer()
	{
		return requestTransformer;
	}

	public void setRequestTransformer(String requestTransformer)
	{
		this.requestTransformer = requestTransformer;
	}

	public String getResponseTransformer()
	{
		return responseTransformer;
	}

	public void setResponseTransformer(String responseTransformer)
	{
		this.responseTransformer = responseTransformer;
	}

	public String getFaultTransformer()
	{
		return faultTransformer;
	}

	public void setFaultTransformer(String faultTransformer)
	{
		this.faultTransformer = faultTransformer;
	}

	public Map<String, String> getRequestTransformerParams()
	{
		return requestTransformerParams;
	}

	public Map<String, String> getResponseTransformerParams()
	{
		return responseTransformerParams;
	}

	public Map<String, String> getFaultTransformerParams()
	{
		return faultTransformerParams;
	}
}
