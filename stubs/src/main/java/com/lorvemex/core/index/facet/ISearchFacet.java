/* Stand-in for the absent framework: a facet that a search offers. */
package com.lorvemex.core.index.facet;

public interface ISearchFacet<T> extends java.io.Serializable
{
	String getName();

	void setName(String name);

	String getDisplayName();

	void setDisplayName(String displayName);

	FacetCountOrder getFacetOrder();

	void setFacetOrder(FacetCountOrder order);

	IFacetedFilterMapping getMapping();

	void setMapping(IFacetedFilterMapping mapping);
}
