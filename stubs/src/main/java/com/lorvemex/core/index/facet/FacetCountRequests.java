/* Stand-in for the absent framework: a set of facet count requests for one search. */
package com.lorvemex.core.index.facet;

import java.util.ArrayList;
import java.util.List;

public class FacetCountRequests implements IFacetCountRequests
{
	private static final long serialVersionUID = 1L;

	private int minCount;
	private final List<IFacetFieldCountRequest> facetFieldRequests = new ArrayList<>();

	public int getMinCount()
	{
		return minCount;
	}

	public void setMinCount(int minCount)
	{
		this.minCount = minCount;
	}

	public List<IFacetFieldCountRequest> getFacetFieldRequests()
	{
		return facetFieldRequests;
	}
}
