/* Stand-in for the absent framework: the number of hits for one facet value. */
package com.lorvemex.core.index.facet;

public class FacetCount implements IFacetCount
{
	private static final long serialVersionUID = 1L;

	private String facetValue;
	private long hitCount;

	public String getFacetValue()
	{
		return facetValue;
	}

	public void setFacetValue(String facetValue)
	{
		this.facetValue = facetValue;
	}

	public long getHitCount()
	{
		return hitCount;
	}

	public void setHitCount(long hitCount)
	{
		this.hitCount = hitCount;
	}

	@Override
	public String toString()
	{
		return facetValue + "=" + hitCount;
	}
}
