/* Stand-in for the absent framework: how an associated entity joins the one it belongs to: inner (rows
 * without it are left out) or left outer (rows without it are kept). */
package com.lorvemex.core.database.list;

public enum JoinType
{
	INNER_JOIN,
	LEFT_OUTER_JOIN
}
