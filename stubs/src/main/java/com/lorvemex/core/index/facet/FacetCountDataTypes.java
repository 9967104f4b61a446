/* Stand-in for the absent framework: the data types of facet count requests. */
package com.lorvemex.core.index.facet;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;

public final class FacetCountDataTypes
{
	public static final IApplicationProcessDataType FACET_MIN_COUNT_DATA = new ApplicationProcessDataType("lorvemex.facet.MinCount", Integer.class.getName());

	public static final IApplicationProcessDataType FACET_COUNT_REQUESTS_DATA = new ApplicationProcessDataType("lorvemex.facet.FacetCountRequests", IFacetCountRequests.class.getName());

	public static final IApplicationProcessDataType FACET_FIELD_COUNT_REQUEST_DATA = new ApplicationProcessDataType("lorvemex.facet.FieldCountRequest", IFacetFieldCountRequest.class.getName());

	public static final IApplicationProcessDataType SEARCH_FACET_DATA = new ApplicationProcessDataType("lorvemex.search.SearchFacet", ISearchFacet.class.getName());

	public static final IApplicationProcessDataType MAX_GROUP_DEPTH_DATA = new ApplicationProcessDataType("lorvemex.facet.MaxGroupDepth", Integer.class.getName());

	public static final IApplicationProcessDataType FACET_ORDER_DATA = new ApplicationProcessDataType("lorvemex.facet.FacetOrder", String.class.getName());

	public static final IApplicationProcessDataType FACET_COUNT_ORDER_DATA = new ApplicationProcessDataType("lorvemex.facet.FacetCountOrder", FacetCountOrder.class.getName());

	private FacetCountDataTypes()
	{
	}
}
