/* Stand-in for the absent framework: what an entity server's list method returns: filters, order,
 * joins, grouping, the page and the most rows. */
package com.lorvemex.core.servers;

import java.io.Serializable;
import java.util.List;

import com.lorvemex.core.listFilters.IListFilter;

public interface IListCriteria extends Serializable
{
	/** The filters, live: adding to this list adds a filter. */
	List<IListFilter> getFilters();

	void setFilters(List<IListFilter> filters);

	/** The filter with this id, or null. */
	IListFilter getFilter(String filterId);

	List<OrderByProperty> getOrderByProperties();

	void addOrderByProperty(OrderByProperty property);

	IPageInfo getPageInfo();

	void setPageInfo(IPageInfo pageInfo);

	Integer getMaxRows();

	void setMaxRows(Integer maxRows);

	Boolean getDisableCache();

	void setDisableCache(Boolean disableCache);

	LockType getLockType();

	void setLockType(LockType lockType);

	List<IJoinCriteria> getJoinCriteria();

	void setJoinCriteria(List<IJoinCriteria> joinCriteria);

	List<GroupBy> getGroupBy();

	void setGroupBy(List<GroupBy> groupBy);

	List<IGroupByColumn> getGroupByColumns();

	void setGroupByColumns(List<IGroupByColumn> groupByColumns);
}
