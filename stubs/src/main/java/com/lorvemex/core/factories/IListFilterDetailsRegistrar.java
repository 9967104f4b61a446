/* Stand-in for the absent framework: a plug-in's registration of its list filter kinds; the factory finds
 * each registrar named in META-INF/services/com.lorvemex.core.factories.IListFilterDetailsRegistrar. */
package com.lorvemex.core.factories;

public interface IListFilterDetailsRegistrar
{
	void registerListFilterDetails(IListFilterDetailsListFilterFactory factory);
}
