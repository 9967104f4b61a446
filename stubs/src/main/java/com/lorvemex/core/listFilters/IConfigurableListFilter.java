/* Stand-in for the absent framework: a list filter configured from the data of the process that adds it. */
package com.lorvemex.core.listFilters;

import java.util.Map;

public interface IConfigurableListFilter
{
	void configure(Map<String, Object> configurations);
}
