/* Stand-in for the absent framework: a working-copy table definition. */
package com.lorvemex.core.workingCopy.def;

import java.util.ArrayList;
import java.util.List;

public class WorkingCopyTableDef implements IWorkingCopyTableDef
{
	private static final long serialVersionUID = 1L;

	private String tableName;
	private IWorkingCopyEntityDef principalEntityDef;

	@Override
	public void setTableName(String tableName)
	{
		this.tableName = tableName;
	}

	@Override
	public String getTableName()
	{
		return tableName;
	}

	@Override
	public void setPrincipalEntityDef(IWorkingCopyEntityDef principalEntityDef)
	{
		this.principalEntityDef = principalEntityDef;
	}

	@Override
	public IWorkingCopyEntityDef getPrincipalEntityDef()
	{
		return principalEntityDef;
	}

	@Override
	public List<IWorkingCopyEntityDef> getAllEntityDefs()
	{
		List<IWorkingCopyEntityDef> all = new ArrayList<IWorkingCopyEntityDef>();
		collect(principalEntityDef, all);
		return all;
	}

	private static void collect(IWorkingCopyEntityDef def, List<IWorkingCopyEntityDef> all)
	{
		if (def != null)
		{
			all.add(def);
			for (IWorkingCopyEntityDef child : def.getAssociatedEntities())
			{
				collect(child, all);
			}
		}
	}
}
