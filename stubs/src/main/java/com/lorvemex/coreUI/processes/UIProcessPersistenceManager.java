/* Stand-in for the absent framework: the persisted UI processes, stored as PersistedProcess entities. */
package com.lorvemex.coreUI.processes;

import java.util.List;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.IListCriteria;

public final class UIProcessPersistenceManager implements IUIProcessPersistenceManager
{
	private static final UIProcessPersistenceManager INSTANCE = new UIProcessPersistenceManager();

	private UIProcessPersistenceManager()
	{
	}

	public static IUIProcessPersistenceManager getInstance()
	{
		return INSTANCE;
	}

	public List<IKeyedListElement> listPersistedProcesses(IListCriteria criteria) throws UIProcessException
	{
		try
		{
			return EntityServerProxy.getServer(PersistedProcess.ENTITY_QNAME).listAll(criteria);
		}
		catch (UnknownServerException | DatabaseException e)
		{
			throw new UIProcessException(e, "ListPersistedProcessesFailed", "Cannot list the persisted processes");
		}
	}
}
