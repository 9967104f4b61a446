/* Stand-in for the absent framework: the order of facet counts. */
package com.lorvemex.core.index.facet;

public enum FacetCountOrder
{
	COUNT, INDEX
}
