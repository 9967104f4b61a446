/* Stand-in for the absent framework: a request for the counts of one facet. */
package com.lorvemex.core.index.facet;

import java.util.List;

public interface IFacetFieldCountRequest extends java.io.Serializable
{
	String getName();

	void setName(String name);

	int getMinCount();

	void setMinCount(int minCount);

	FacetCountOrder getFacetCountOrder();

	void setFacetCountOrder(FacetCountOrder order);

	IFacetedFilterMapping getMapping();

	void setMapping(IFacetedFilterMapping mapping);

	String getContains();

	void setContains(String contains);

	List<String> getExcludedTags();
}
