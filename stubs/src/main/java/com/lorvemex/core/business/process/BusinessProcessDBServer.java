/* Stand-in for the absent framework: the database servers of the business-process entities (embedded database). */
package com.lorvemex.core.business.process;

import java.beans.Introspector;
import java.util.List;

import com.lorvemex.core.business.process.events.BPEvent;
import com.lorvemex.core.business.process.events.BPEventKey;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.listFilters.IListFilter;
import com.lorvemex.core.listFilters.ListFilter;
import com.lorvemex.core.servers.BaseDBServer;
import com.lorvemex.core.servers.IListCriteria;

public class BusinessProcessDBServer<K extends IEntityKey, E extends IKeyedEntity<?>> extends BaseDBServer<K, E>
{
	/** Lists as the base does; the engine names filters by capitalised property (InstanceId), the mapping by bean name (instanceId). */
	@Override
	public List<IKeyedListElement> listAll(IListCriteria criteria) throws DatabaseException
	{
		for (IListFilter filter : criteria.getFilters())
		{
			if (filter instanceof ListFilter && filter.getId() != null)
			{
				((ListFilter) filter).setId(Introspector.decapitalize(filter.getId()));
			}
		}
		return super.listAll(criteria);
	}

	public static class Definitions extends BusinessProcessDBServer<BusinessProcessKey, BusinessProcess> implements IBusinessProcessServer
	{
	}

	public static class Types extends BusinessProcessDBServer<BusinessProcessTypeKey, BusinessProcessType> implements IBusinessProcessTypeServer
	{
	}

	public static class Instances extends BusinessProcessDBServer<BPInstanceKey, IKeyedEntity<?>> implements IBPInstanceServer
	{
	}

	public static class ActivityInstances extends BusinessProcessDBServer<BPActivityInstanceKey, IKeyedEntity<?>> implements IBPActivityInstanceServer
	{
	}

	public static class ActivityData extends BusinessProcessDBServer<BPActivityDataKey, BPActivityData> implements IBPActivityDataServer
	{
	}

	public static class Events extends BusinessProcessDBServer<BPEventKey, BPEvent>
	{
	}
}
