/* Stand-in for the absent framework: which index fields a facet filters on and which it counts. */
package com.lorvemex.core.index.facet;

import java.util.List;

public interface IFacetedFilterMapping extends java.io.Serializable
{
	List<String> getFieldNames();

	List<String> getFacetFieldNames();
}
