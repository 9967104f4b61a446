/* Stand-in for the absent framework: the counts of one facet. */
package com.lorvemex.core.index.facet;

import java.util.List;

public interface IFacetField extends java.io.Serializable
{
	String getName();

	void setName(String name);

	List<IFacetCount> getFacetCounts();

	void setFacetCounts(List<IFacetCount> facetCounts);
}
