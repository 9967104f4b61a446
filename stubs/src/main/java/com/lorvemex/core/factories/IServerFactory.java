/* Stand-in for the absent framework: makes the servers of one kind (database, file) by entity name. */
package com.lorvemex.core.factories;

import java.util.Iterator;

import javax.xml.namespace.QName;

import com.lorvemex.core.servers.IServer;

public interface IServerFactory
{
	IServer<?, ?> getServerByName(QName entityQName) throws UnknownServerException;

	/** The entities whose servers of this kind can purge old records. */
	Iterator<QName> getPurgeableServerQNames();
}
