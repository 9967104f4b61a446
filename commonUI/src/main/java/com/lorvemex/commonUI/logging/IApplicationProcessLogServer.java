package com.lorvemex.commonUI.logging;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.list.ICursorDataList;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.IPurgeableServer;
import com.lorvemex.core.servers.IServer;

/**
 * Log server working on the generic ILogEntry types and supporting purging of old entries.
 */
public interface IApplicationProcessLogServer   extends IServer<ILogEntryKey, ILogEntry>,
                                                        IPurgeableServer
{
    /**
     * Returns all ILogEntry entries as a cursor.
     * @param listCriteria the list criteria to use.
     * @return a cursor for the list.
     * @throws DatabaseException if the list data cannot be obtained.
     */
    public ICursorDataList<IKeyedListElement<?>> listAllWithCursor(IListCriteria listCriteria) throws DatabaseException;
}
