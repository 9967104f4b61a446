/* Stand-in for the absent framework: a set of facet count requests for one search. */
package com.lorvemex.core.index.facet;

import java.util.List;

public interface IFacetCountRequests extends java.io.Serializable
{
	int getMinCount();

	void setMinCount(int minCount);

	List<IFacetFieldCountRequest> getFacetFieldRequests();
}
