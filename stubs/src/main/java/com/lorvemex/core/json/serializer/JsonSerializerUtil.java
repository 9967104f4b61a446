/* Stand-in for the absent framework: writes objects as JSON with Jackson. SIMPLE writes the object's properties;
 * ENTITY_JSON (the default) wraps them in an object named after the class. */
package com.lorvemex.core.json.serializer;

import java.util.EnumMap;
import java.util.Map;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

public class JsonSerializerUtil implements IJsonSerializerUtil
{
	public enum Format
	{
		SIMPLE, ENTITY_JSON
	}

	private static final Map<Format, JsonSerializerUtil> INSTANCES = new EnumMap<>(Format.class);

	private final ObjectMapper mapper;

	private JsonSerializerUtil(Format format)
	{
		mapper = createMapper(format);
	}

	static ObjectMapper createMapper(Format format)
	{
		ObjectMapper mapper = new ObjectMapper();
		mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		mapper.configure(SerializationFeature.WRAP_ROOT_VALUE, format == Format.ENTITY_JSON);
		mapper.configure(DeserializationFeature.UNWRAP_ROOT_VALUE, format == Format.ENTITY_JSON);
		return mapper;
	}

	public static synchronized JsonSerializerUtil getInstance(Format format)
	{
		return INSTANCES.computeIfAbsent(format, JsonSerializerUtil::new);
	}

	public static JsonSerializerUtil getInstance()
	{
		return getInstance(Format.ENTITY_JSON);
	}

	public String getJSON(Object object) throws JsonParseException
	{
		try
		{
			return mapper.writeValueAsString(object);
		}
		catch (JsonProcessingException e)
		{
			throw new JsonParseException("Cannot write " + object + " as JSON", e);
		}
	}
}
