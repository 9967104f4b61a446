/* Stand-in for the absent framework: a join of a list to the entity the join name names (its QName or local
 * name), on the join property. */
package com.lorvemex.core.servers;

import com.lorvemex.core.database.list.IJoinProperty;

public class JoinCriteria implements IJoinCriteria
{
	private static final long serialVersionUID = 1L;

	private String joinName;
	private IJoinProperty joinProperty;

	public String getJoinName()
	{
		return joinName;
	}

	public void setJoinName(String joinName)
	{
		this.joinName = joinName;
	}

	public IJoinProperty getJoinProperty()
	{
		return joinProperty;
	}

	public void setJoinProperty(IJoinProperty joinProperty)
	{
		this.joinProperty = joinProperty;
	}
}
