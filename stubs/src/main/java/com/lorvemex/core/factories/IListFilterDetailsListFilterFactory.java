/* Stand-in for the absent framework: the factory side that registrars add their filter kinds to. */
package com.lorvemex.core.factories;

public interface IListFilterDetailsListFilterFactory
{
	void addListFilter(ListFilterDetails details);
}
