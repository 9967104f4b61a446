/* Stand-in for the absent framework: finds the server of an entity. A server class registered for the
 * entity (EntityFactory settings, or registerServer) comes first; any other registered entity is served by
 * a BaseDBServer over its table. Endpoint references name remote servers; this stand-in serves them all
 * locally. */
package com.lorvemex.core.servers;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.namespace.QName;

import com.lorvemex.core.database.persistentLock.PersistentLock;
import com.lorvemex.core.database.persistentLock.PersistentLockDBServer;
import com.lorvemex.core.factories.DBServerFactory;
import com.lorvemex.core.factories.FileServerFactory;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.webService.epr.IServiceEndpointReference;

public final class EntityServerProxy
{
	private static final Map<QName, IServer<?, ?>> SERVERS = new ConcurrentHashMap<QName, IServer<?, ?>>();

	static
	{
		registerServer(PersistentLock.ENTITY_QNAME, new PersistentLockDBServer());
	}

	private EntityServerProxy()
	{
	}

	/** Makes the server the one that serves the entity. */
	public static void registerServer(QName entityQName, IServer<?, ?> server)
	{
		SERVERS.put(entityQName, server);
	}

	/** The server of the entity, as the type the caller asks for (an IServer, or a server interface it casts to). */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static <S extends IServer> S getServer(QName entityQName) throws UnknownServerException
	{
		IServer<?, ?> server = SERVERS.get(entityQName);
		return (S) (server != null ? server : DBServerFactory.getInstance().getServer(entityQName));
	}

	@SuppressWarnings("rawtypes")
	public static <S extends IServer> S getServer(QName entityQName, IServiceEndpointReference endpoint) throws UnknownServerException
	{
		return getServer(entityQName);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static <S extends IServer> S getServer(QName entityQName, IServer.ServerType serverType) throws UnknownServerException
	{
		if (serverType == IServer.ServerType.FILE)
		{
			return (S) FileServerFactory.getInstance().getServerByName(entityQName);
		}
		return (S) DBServerFactory.getInstance().getServer(entityQName);
	}
}
