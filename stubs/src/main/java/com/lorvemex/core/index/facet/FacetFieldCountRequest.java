/* Stand-in for the absent framework: a request for the counts of one facet, ordered by count when no order is set. */
package com.lorvemex.core.index.facet;

import java.util.ArrayList;
import java.util.List;

public class FacetFieldCountRequest implements IFacetFieldCountRequest
{
	private static final long serialVersionUID = 1L;

	private String name;
	private int minCount;
	private FacetCountOrder facetCountOrder;
	private IFacetedFilterMapping mapping;
	private String contains;
	private final List<String> excludedTags = new ArrayList<>();

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public int getMinCount()
	{
		return minCount;
	}

	public void setMinCount(int minCount)
	{
		this.minCount = minCount;
	}

	public FacetCountOrder getFacetCountOrder()
	{
		return facetCountOrder != null ? facetCountOrder : FacetCountOrder.COUNT;
	}

	public void setFacetCountOrder(FacetCountOrder facetCountOrder)
	{
		this.facetCountOrder = facetCountOrder;
	}

	public IFacetedFilterMapping getMapping()
	{
		return mapping;
	}

	public void setMapping(IFacetedFilterMapping mapping)
	{
		this.mapping = mapping;
	}

	public String getContains()
	{
		return contains;
	}

	public void setContains(String contains)
	{
		this.contains = contains;
	}

	public List<String> getExcludedTags()
	{
		return excludedTags;
	}
}
