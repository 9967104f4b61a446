/* Stand-in for the absent framework: the facet counts that a search returned. */
package com.lorvemex.core.index.facet;

import java.util.ArrayList;
import java.util.List;

public class FacetResult implements IFacetResult
{
	private static final long serialVersionUID = 1L;

	private List<IFacetField> facetFields = new ArrayList<>();

	public List<IFacetField> getFacetFields()
	{
		return facetFields;
	}

	public void setFacetFields(List<IFacetField> facetFields)
	{
		this.facetFields = facetFields;
	}
}
