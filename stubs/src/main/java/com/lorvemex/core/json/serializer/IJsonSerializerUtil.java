/* Stand-in for the absent framework: writes objects as JSON text. */
package com.lorvemex.core.json.serializer;

public interface IJsonSerializerUtil
{
	String getJSON(Object object) throws JsonParseException;
}
