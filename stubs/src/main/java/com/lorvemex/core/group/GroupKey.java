/* Stand-in for the absent framework: the key of a group within a group hierarchy, with the key of its region. */
package com.lorvemex.core.group;

/**
 * Fields are fixed at construction; toString shows only the group's own three parts, joined by
 * slashes, not the region's.
 */
public class GroupKey implements IGroupKey
{
	private static final long serialVersionUID = 1L;

	private final String groupTypeId;
	private final String groupId;
	private final String groupHierarchyId;
	private final String regionGroupTypeId;
	private final String regionGroupId;
	private final String regionGroupHierarchyId;

	public GroupKey(String groupTypeId, String groupId, String groupHierarchyId, String regionGroupTypeId, String regionGroupId, String regionGroupHierarchyId)
	{
		this.groupTypeId = groupTypeId;
		this.groupId = groupId;
		this.groupHierarchyId = groupHierarchyId;
		this.regionGroupTypeId = regionGroupTypeId;
		this.regionGroupId = regionGroupId;
		this.regionGroupHierarchyId = regionGroupHierarchyId;
	}

	public String getGroupTypeId()
	{
		return groupTypeId;
	}

	public String getGroupId()
	{
		return groupId;
	}

	public String getGroupHierarchyId()
	{
		return groupHierarchyId;
	}

	public String getRegionGroupTypeId()
	{
		return regionGroupTypeId;
	}

	public String getRegionGroupId()
	{
		return regionGroupId;
	}

	public String getRegionGroupHierarchyId()
	{
		return regionGroupHierarchyId;
	}

	@Override
	public String toString()
	{
		return groupTypeId + "/" + groupId + "/" + groupHierarchyId;
	}
}
