/* Stand-in for the absent framework: a join of a list to the join (related list) the meta data names. */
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
