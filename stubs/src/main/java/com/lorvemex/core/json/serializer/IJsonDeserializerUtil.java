/* Stand-in for the absent framework: reads objects from JSON. */
package com.lorvemex.core.json.serializer;

public interface IJsonDeserializerUtil
{
	Object createFromJSON(String json, Class<?> type) throws JsonParseException;
}
