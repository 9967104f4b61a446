/* Stand-in for the absent framework: a search facet over a group hierarchy under a root group. */
package com.lorvemex.core.index.facet;

import com.lorvemex.core.group.IGroupKey;

public interface ISearchGroupHierarchyFacet extends ISearchFacet<IGroupKey>
{
	IGroupKey getRootGroupKey();

	void setRootGroupKey(IGroupKey rootGroupKey);

	Integer getMaxDepth();

	void setMaxDepth(Integer maxDepth);
}
