/* Stand-in for the absent framework: a join on a property of one entity equal to a property of another. */
package com.lorvemex.core.database.list;

public interface IPropertyJoinProperty extends IJoinProperty
{
	String getFromProperty();

	String getToProperty();
}
