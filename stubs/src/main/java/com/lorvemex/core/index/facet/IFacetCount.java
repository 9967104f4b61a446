/* Stand-in for the absent framework: the number of hits for one facet value. */
package com.lorvemex.core.index.facet;

public interface IFacetCount extends java.io.Serializable
{
	String getFacetValue();

	void setFacetValue(String facetValue);

	long getHitCount();

	void setHitCount(long hitCount);
}
