/* Stand-in for the absent framework: a package definition as plain values: its server definitions and
 * its entity definitions. */
package com.lorvemex.core.packages;

import java.util.List;

public class Package implements IPackage, IPackageServersDef
{
	private static final long serialVersionUID = 1L;

	private final List<IPackageServerDef> servers;
	private final List<IPackageEntitiesDef> entities;

	public Package(List<IPackageServerDef> servers, List<IPackageEntitiesDef> entities)
	{
		this.servers = servers;
		this.entities = entities;
	}

	public IPackageServersDef getPackageServersDef()
	{
		return servers == null ? null : this;
	}

	public List<IPackageServerDef> getPackageServer()
	{
		return servers;
	}

	public List<IPackageEntitiesDef> getPackageEntitiesDef()
	{
		return entities;
	}

	/** A server definition: purgeable or not, serving the named entities of a namespace. */
	public static class ServerDef implements IPackageServerDef, IPackageServerEntitiesDef
	{
		private static final long serialVersionUID = 1L;

		private final boolean purgeable;
		private final String namespace;
		private final String entityNames;

		public ServerDef(boolean purgeable, String namespace, String entityNames)
		{
			this.purgeable = purgeable;
			this.namespace = namespace;
			this.entityNames = entityNames;
		}

		public boolean getPurgeable()
		{
			return purgeable;
		}

		public IPackageServerEntitiesDef getPackageServerEntitiesDef()
		{
			return this;
		}

		public String getNamespace()
		{
			return namespace;
		}

		public String getEntities()
		{
			return entityNames;
		}
	}

	/** A group of entity definitions with a default namespace. */
	public static class EntitiesDef implements IPackageEntitiesDef
	{
		private static final long serialVersionUID = 1L;

		private final String defaultNamespace;
		private final List<IPackageEntityDef> entities;

		public EntitiesDef(String defaultNamespace, List<IPackageEntityDef> entities)
		{
			this.defaultNamespace = defaultNamespace;
			this.entities = entities;
		}

		public String getDefaultNamespace()
		{
			return defaultNamespace;
		}

		public List<IPackageEntityDef> getPackageEntityDef()
		{
			return entities;
		}
	}

	/** An entity definition with its server definitions. */
	public static class EntityDef implements IPackageEntityDef
	{
		private static final long serialVersionUID = 1L;

		private final String name;
		private final String namespace;
		private final List<IPackageServerDef> servers;

		public EntityDef(String name, String namespace, List<IPackageServerDef> servers)
		{
			this.name = name;
			this.namespace = namespace;
			this.servers = servers;
		}

		public String getName()
		{
			return name;
		}

		public String getNamespace()
		{
			return namespace;
		}

		public List<IPackageServerDef> getPackageServerDef()
		{
			return servers;
		}
	}
}
