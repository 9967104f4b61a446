/* Stand-in for the absent framework: a search facet over a group hierarchy under a root group. */
package com.lorvemex.core.index.facet;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.group.IGroupKey;

public class SearchGroupHierarchyFacet implements ISearchGroupHierarchyFacet
{
	private static final long serialVersionUID = 1L;

	public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType("lorvemex.search.SearchGroupHierarchyFacet", ISearchGroupHierarchyFacet.class.getName());

	private String name;
	private String displayName;
	private FacetCountOrder facetOrder;
	private IFacetedFilterMapping mapping;
	private IGroupKey rootGroupKey;
	private Integer maxDepth;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public void setDisplayName(String displayName)
	{
		this.displayName = displayName;
	}

	public FacetCountOrder getFacetOrder()
	{
		return facetOrder;
	}

	public void setFacetOrder(FacetCountOrder facetOrder)
	{
		this.facetOrder = facetOrder;
	}

	public IFacetedFilterMapping getMapping()
	{
		return mapping;
	}

	public void setMapping(IFacetedFilterMapping mapping)
	{
		this.mapping = mapping;
	}

	public IGroupKey getRootGroupKey()
	{
		return rootGroupKey;
	}

	public void setRootGroupKey(IGroupKey rootGroupKey)
	{
		this.rootGroupKey = rootGroupKey;
	}

	public Integer getMaxDepth()
	{
		return maxDepth;
	}

	public void setMaxDepth(Integer maxDepth)
	{
		this.maxDepth = maxDepth;
	}
}
