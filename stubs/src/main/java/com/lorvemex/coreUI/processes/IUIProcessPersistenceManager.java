/* Stand-in for the absent framework: keeps UI processes that were persisted to be resumed later. */
package com.lorvemex.coreUI.processes;

import java.util.List;

import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.servers.IListCriteria;

public interface IUIProcessPersistenceManager
{
	/** The persisted processes that the criteria select. */
	List<IKeyedListElement> listPersistedProcesses(IListCriteria criteria) throws UIProcessException;
}
