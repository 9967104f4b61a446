/* Stand-in for the absent framework: the database servers of the registered entities. */
package com.lorvemex.core.factories;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.namespace.QName;

import com.lorvemex.core.servers.BaseDBServer;
import com.lorvemex.core.servers.IPurgeableServer;
import com.lorvemex.core.servers.IServer;

public final class DBServerFactory implements IServerFactory
{
	private static final DBServerFactory INSTANCE = new DBServerFactory();

	private final Map<QName, IServer<?, ?>> servers = new ConcurrentHashMap<QName, IServer<?, ?>>();

	private DBServerFactory()
	{
	}

	public static DBServerFactory getInstance()
	{
		return INSTANCE;
	}

	/** The server class registered for the entity, else a BaseDBServer; UnknownServerException for an
	 * entity that is not registered. */
	public IServer<?, ?> getServer(QName entityQName) throws UnknownServerException
	{
		IServer<?, ?> server = servers.get(entityQName);
		if (server == null)
		{
			EntityFactory entities = EntityFactory.getInstance();
			if (entities.getEntityClass(entityQName) == null)
			{
				throw new UnknownServerException("No server is known for " + entityQName);
			}
			String className = entities.getServerClassName(entityQName);
			try
			{
				server = className == null ? new BaseDBServer<>() : (IServer<?, ?>) Class.forName(className).getDeclaredConstructor().newInstance();
			}
			catch (ReflectiveOperationException | ClassCastException e)
			{
				throw new UnknownServerException("Cannot create server " + className + " for " + entityQName, e);
			}
			if (server instanceof BaseDBServer)
			{
				((BaseDBServer<?, ?>) server).setEntityQName(entityQName);
			}
			servers.put(entityQName, server);
		}
		return server;
	}

	/** The entities whose database servers can export their data: all registered ones. */
	public Iterator<QName> getExportableServerQNames()
	{
		List<QName> qnames = new ArrayList<QName>();
		for (QName qname : EntityFactory.getInstance().getEntityQNames())
		{
			try
			{
				if (getServer(qname) instanceof BaseDBServer)
				{
					qnames.add(qname);
				}
			}
			catch (UnknownServerException e)
			{
				// not served from the database
			}
		}
		return qnames.iterator();
	}

	public IServer<?, ?> getServerByName(QName entityQName) throws UnknownServerException
	{
		return getServer(entityQName);
	}

	public Iterator<QName> getPurgeableServerQNames()
	{
		List<QName> qnames = new ArrayList<QName>();
		for (QName qname : EntityFactory.getInstance().getEntityQNames())
		{
			try
			{
				if (getServer(qname) instanceof IPurgeableServer)
				{
					qnames.add(qname);
				}
			}
			catch (UnknownServerException e)
			{
				// not served from the database
			}
		}
		return qnames.iterator();
	}
}
