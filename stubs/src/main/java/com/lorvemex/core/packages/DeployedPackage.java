/* Stand-in for the absent framework: a package deployed to this application, keyed by its name, with
 * its definition. */
package com.lorvemex.core.packages;

import javax.xml.namespace.QName;

import com.lorvemex.core.entities.BaseEntityKey;

public class DeployedPackage implements IDeployedPackage
{
	private static final long serialVersionUID = 1L;

	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", "deployedPackage");

	private String name;
	private IPackage definition;

	public DeployedPackage()
	{
	}

	public DeployedPackage(String name, IPackage definition)
	{
		this.name = name;
		this.definition = definition;
	}

	public QName getEntityQName()
	{
		return ENTITY_QNAME;
	}

	public IDeployedPackageKey getKey()
	{
		return new Key(name);
	}

	public void setKeyProperties(IDeployedPackageKey key)
	{
		name = ((Key) key).getName();
	}

	public String getId()
	{
		return name;
	}

	public void setId(String id)
	{
		name = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public IPackage getPackage()
	{
		return definition;
	}

	/** The key of a deployed package, its name. */
	public static class Key extends BaseEntityKey implements IDeployedPackageKey
	{
		private static final long serialVersionUID = 1L;

		private String name;

		public Key()
		{
		}

		public Key(String name)
		{
			this.name = name;
		}

		public String getName()
		{
			return name;
		}

		public void setName(String name)
		{
			this.name = name;
		}

		public QName getKeyedEntityQName()
		{
			return ENTITY_QNAME;
		}

		public String[][] getComponents()
		{
			return new String[][] {{"name", name}};
		}
	}
}
