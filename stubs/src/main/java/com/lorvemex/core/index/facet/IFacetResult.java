/* Stand-in for the absent framework: the result of a facet search. */
package com.lorvemex.core.index.facet;

public interface IFacetResult extends java.io.Serializable
{
	java.util.List<IFacetField> getFacetFields();

	void setFacetFields(java.util.List<IFacetField> facetFields);
}
