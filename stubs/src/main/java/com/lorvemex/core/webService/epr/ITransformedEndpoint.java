/* Stand-in for the absent framework: an endpoint whose messages pass through XSLT transforms with parameters. */
package com.lorvemex.core.webService.epr;

import java.util.Map;

public interface ITransformedEndpoint
{
	String getRequestTransformer();

	void setRequestTransformer(String requestTransformer);

	String getResponseTransformer();

	void setResponseTransformer(String responseTransformer);

	String getFaultTransformer();

	void setFaultTransformer(String faultTransformer);

	Map<String, String> getRequestTransformerParams();

	Map<String, String> getResponseTransformerParams();

	Map<String, String> getFaultTransformerParams();
}
