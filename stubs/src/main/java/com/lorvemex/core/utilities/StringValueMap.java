/* Stand-in for the absent framework: a map of string values (transform parameters). */
package com.lorvemex.core.utilities;

import java.util.LinkedHashMap;

public class StringValueMap extends LinkedHashMap<String, String>
{
	private static final long serialVersionUID = 1L;
}
