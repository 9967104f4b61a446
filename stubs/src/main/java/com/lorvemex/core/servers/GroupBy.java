/* Stand-in for the absent framework: a grouping the list's meta data defines, named by its id (the entity
 * servers group by each mapped property, named by the property). */
package com.lorvemex.core.servers;

import java.io.Serializable;

public class GroupBy implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final String id;

	public GroupBy(String id)
	{
		this.id = id;
	}

	public String getId()
	{
		return id;
	}
}
