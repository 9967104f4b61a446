/* Stand-in for the absent framework: the counts of one facet. */
package com.lorvemex.core.index.facet;

import java.util.ArrayList;
import java.util.List;

public class FacetField implements IFacetField
{
	private static final long serialVersionUID = 1L;

	private String name;
	private List<IFacetCount> facetCounts = new ArrayList<>();

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public List<IFacetCount> getFacetCounts()
	{
		return facetCounts;
	}

	public void setFacetCounts(List<IFacetCount> facetCounts)
	{
		this.facetCounts = facetCounts;
	}
}
