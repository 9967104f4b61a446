/* Stand-in for the absent framework: the data types of the parts of a group key. */
package com.lorvemex.core.group;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;

public final class GroupKeyDataTypes
{
	public static final IApplicationProcessDataType GROUP_TYPE_ID_DATA = new ApplicationProcessDataType("lorvemex.mfc.GroupTypeId", String.class.getName());

	public static final IApplicationProcessDataType GROUP_ID_DATA = new ApplicationProcessDataType("lorvemex.mfc.GroupId", String.class.getName());

	public static final IApplicationProcessDataType GROUP_HIERARCHY_ID_DATA = new ApplicationProcessDataType("lorvemex.mfc.GroupHierarchyId", String.class.getName());

	private GroupKeyDataTypes()
	{
	}
}
