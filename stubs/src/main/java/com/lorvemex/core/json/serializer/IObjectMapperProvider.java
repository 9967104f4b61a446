/* Stand-in for the absent framework: the holder of a Jackson object mapper. */
package com.lorvemex.core.json.serializer;

import com.fasterxml.jackson.databind.ObjectMapper;

public interface IObjectMapperProvider
{
	ObjectMapper getObjectMapper();
}
