/* Stand-in for the absent framework: the content of a SOAP fault: its code, text and detail parts (each an XMLException of the detail entry's name and text). */
package com.lorvemex.core.webService;

import java.util.LinkedHashMap;
import java.util.Map;

public class WSFaultData implements java.io.Serializable
{
	private static final long serialVersionUID = 1L;
	private final String faultCode;
	private final String faultString;
	private final Map<String, Object> parts = new LinkedHashMap<>();

	public WSFaultData(String faultCode, String faultString)
	{
		this.faultCode = faultCode;
		this.faultString = faultString;
	}

	public String getFaultCode()
	{
		return faultCode;
	}

	public String getFaultString()
	{
		return faultString;
	}

	public Map<String, Object> getParts()
	{
		return parts;
	}
}
