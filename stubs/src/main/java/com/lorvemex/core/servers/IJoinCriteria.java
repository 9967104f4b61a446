/* Stand-in for the absent framework: a join of a list to the entity the join name names (its QName or local
 * name), on the join property. */
package com.lorvemex.core.servers;

import java.io.Serializable;

import com.lorvemex.core.database.list.IJoinProperty;

public interface IJoinCriteria extends Serializable
{
	String getJoinName();

	void setJoinName(String joinName);

	IJoinProperty getJoinProperty();

	void setJoinProperty(IJoinProperty joinProperty);
}
