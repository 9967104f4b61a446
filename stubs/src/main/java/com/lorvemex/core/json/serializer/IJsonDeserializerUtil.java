/* Stand-in for the absent framework: reads JSON text into objects. */
package com.lorvemex.core.json.serializer;

public interface IJsonDeserializerUtil
{
	Object createFromJSON(String json, Class<?> type) throws JsonParseException;

	IObjectMapperProvider getObjectMapperProvider();
}
