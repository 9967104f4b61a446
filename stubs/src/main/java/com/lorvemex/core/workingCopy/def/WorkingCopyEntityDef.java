/* Stand-in for the absent framework: an entity of a working-copy table; a definition added to another's
 * associated entities takes that one as its parent. */
package com.lorvemex.core.workingCopy.def;

import com.lorvemex.core.database.list.IPropertyJoinProperty;
import com.lorvemex.core.database.list.JoinType;
import com.lorvemex.core.factories.EntityFactory;
import java.util.ArrayList;
import java.util.List;
import javax.xml.namespace.QName;

public class WorkingCopyEntityDef implements IWorkingCopyEntityDef
{
	private static final long serialVersionUID = 1L;

	private QName workingCopyEntityName;
	private JoinType joinType = JoinType.LEFT_OUTER_JOIN;
	private boolean filterOnly;
	private boolean manualList;
	private boolean deleteOriginalOnKeyChange;
	private IWorkingCopyEntityDef parentEntityDef;
	private final List<IPropertyJoinProperty> joinProperties = new ArrayList<IPropertyJoinProperty>();
	private final List<IWorkingCopyEntityDef> associatedEntities = new ArrayList<IWorkingCopyEntityDef>()
	{
		private static final long serialVersionUID = 1L;

		@Override
		public boolean add(IWorkingCopyEntityDef child)
		{
			adopt(child);
			return super.add(child);
		}

		@Override
		public void add(int index, IWorkingCopyEntityDef child)
		{
			adopt(child);
			super.add(index, child);
		}
	};

	private void adopt(IWorkingCopyEntityDef child)
	{
		if (child instanceof WorkingCopyEntityDef)
		{
			((WorkingCopyEntityDef) child).parentEntityDef = this;
		}
	}

	@Override
	public void setWorkingCopyEntityName(QName name)
	{
		this.workingCopyEntityName = name;
	}

	@Override
	public QName getWorkingCopyEntityName()
	{
		return workingCopyEntityName;
	}

	@Override
	public QName getWorkingCopyBaseEntityName()
	{
		try
		{
			return EntityFactory.getInstance().getBaseEntityName(workingCopyEntityName);
		}
		catch (Exception e)
		{
			return workingCopyEntityName;
		}
	}

	@Override
	public void setJoinType(JoinType joinType)
	{
		this.joinType = joinType;
	}

	@Override
	public JoinType getJoinType()
	{
		return joinType;
	}

	@Override
	public void setFilterOnly(boolean filterOnly)
	{
		this.filterOnly = filterOnly;
	}

	@Override
	public boolean isFilterOnly()
	{
		return filterOnly;
	}

	@Override
	public void setManualList(boolean manualList)
	{
		this.manualList = manualList;
	}

	@Override
	public boolean isManualList()
	{
		return manualList;
	}

	@Override
	public void setDeleteOriginalOnKeyChange(boolean deleteOriginalOnKeyChange)
	{
		this.deleteOriginalOnKeyChange = deleteOriginalOnKeyChange;
	}

	@Override
	public boolean isDeleteOriginalOnKeyChange()
	{
		return deleteOriginalOnKeyChange;
	}

	@Override
	public List<IWorkingCopyEntityDef> getAssociatedEntities()
	{
		return associatedEntities;
	}

	@Override
	public List<IPropertyJoinProperty> getJoinProperties()
	{
		return joinProperties;
	}

	@Override
	public IWorkingCopyEntityDef getParentEntityDef()
	{
		return parentEntityDef;
	}

	@Override
	public String toString()
	{
		return String.valueOf(workingCopyEntityName);
	}
}
