/* Stand-in for the absent framework: JSON both ways, the class named in the message under the key "@qname". */
package com.lorvemex.core.json.rest;

public class RestQNameJsonInferredMessageHandler extends RestJsonInferredMessageHandler
{
	@Override
	protected String getTypeKey()
	{
		return "@qname";
	}
}
