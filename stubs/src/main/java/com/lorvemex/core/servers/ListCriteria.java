/* Stand-in for the absent framework: what an entity server's list method returns. */
package com.lorvemex.core.servers;

import java.util.ArrayList;
import java.util.List;

import com.lorvemex.core.listFilters.IListFilter;

public class ListCriteria implements IListCriteria
{
	private static final long serialVersionUID = 1L;

	private List<IListFilter> filters = new ArrayList<IListFilter>();
	private final List<OrderByProperty> orderByProperties = new ArrayList<OrderByProperty>();
	private IPageInfo pageInfo;
	private Integer maxRows;
	private Boolean disableCache;
	private LockType lockType;
	private List<IJoinCriteria> joinCriteria;
	private List<GroupBy> groupBy;
	private List<IGroupByColumn> groupByColumns;

	public ListCriteria()
	{
	}

	public ListCriteria(List<IListFilter> filters)
	{
		setFilters(filters);
	}

	public List<IListFilter> getFilters()
	{
		return filters;
	}

	public void setFilters(List<IListFilter> filters)
	{
		this.filters = filters == null ? new ArrayList<IListFilter>() : filters;
	}

	public IListFilter getFilter(String filterId)
	{
		for (IListFilter filter : filters)
		{
			if (filter.getId() != null && filter.getId().equals(filterId))
			{
				return filter;
			}
		}
		return null;
	}

	public List<OrderByProperty> getOrderByProperties()
	{
		return orderByProperties;
	}

	public void addOrderByProperty(OrderByProperty property)
	{
		orderByProperties.add(property);
	}

	public IPageInfo getPageInfo()
	{
		return pageInfo;
	}

	public void setPageInfo(IPageInfo pageInfo)
	{
		this.pageInfo = pageInfo;
	}

	public Integer getMaxRows()
	{
		return maxRows;
	}

	public void setMaxRows(Integer maxRows)
	{
		this.maxRows = maxRows;
	}

	public Boolean getDisableCache()
	{
		return disableCache;
	}

	public void setDisableCache(Boolean disableCache)
	{
		this.disableCache = disableCache;
	}

	public LockType getLockType()
	{
		return lockType;
	}

	public void setLockType(LockType lockType)
	{
		this.lockType = lockType;
	}

	public List<IJoinCriteria> getJoinCriteria()
	{
		return joinCriteria;
	}

	public void setJoinCriteria(List<IJoinCriteria> joinCriteria)
	{
		this.joinCriteria = joinCriteria;
	}

	public List<GroupBy> getGroupBy()
	{
		return groupBy;
	}

	public void setGroupBy(List<GroupBy> groupBy)
	{
		this.groupBy = groupBy;
	}

	public List<IGroupByColumn> getGroupByColumns()
	{
		return groupByColumns;
	}

	public void setGroupByColumns(List<IGroupByColumn> groupByColumns)
	{
		this.groupByColumns = groupByColumns;
	}
}
