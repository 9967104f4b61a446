/* Stand-in for the absent framework: the key of a group. */
package com.lorvemex.core.group;

public interface IGroupKey extends java.io.Serializable
{
	String getGroupTypeId();

	String getGroupId();

	String getGroupHierarchyId();
}
