/* Stand-in for the absent framework: which index fields a facet filters on and which it counts. */
package com.lorvemex.core.index.facet;

import java.util.ArrayList;
import java.util.List;

public class FacetedFilterMapping implements IFacetedFilterMapping
{
	private static final long serialVersionUID = 1L;

	private final List<String> fieldNames = new ArrayList<>();
	private final List<String> facetFieldNames = new ArrayList<>();

	public List<String> getFieldNames()
	{
		return fieldNames;
	}

	public List<String> getFacetFieldNames()
	{
		return facetFieldNames;
	}
}
