/* Stand-in for the absent framework: a data type, equal to another of the same name. */
package com.lorvemex.core.application.process;

public class ApplicationProcessDataType implements IApplicationProcessDataType
{
	private static final long serialVersionUID = 1L;

	private final String name;
	private final String type;
	private final boolean persistable;
	private final boolean transientData;

	public ApplicationProcessDataType(String name)
	{
		this(name, Object.class.getName());
	}

	public ApplicationProcessDataType(String name, String type)
	{
		this(name, type, true, false);
	}

	/**
	 * A data type whose values may be kept out of a persisted process: persistable false and
	 * transientData true for live resources such as sessions and transactions.
	 */
	public ApplicationProcessDataType(String name, String type, boolean persistable, boolean transientData)
	{
		this.name = name;
		this.type = type;
		this.persistable = persistable;
		this.transientData = transientData;
	}

	public boolean isPersistable()
	{
		return persistable;
	}

	public boolean isTransientData()
	{
		return transientData;
	}

	public ApplicationProcessDataType(String name, Class<?> type)
	{
		this(name, type.getName());
	}

	public String getName()
	{
		return name;
	}

	public String getType()
	{
		return type;
	}

	/** The declared type as a class: primitive names give their wrapper, an unknown name gives Object. */
	public Class<?> getTypeClass()
	{
		switch (type)
		{
			case "int": return Integer.class;
			case "long": return Long.class;
			case "boolean": return Boolean.class;
			case "double": return Double.class;
			case "float": return Float.class;
			case "short": return Short.class;
			case "byte": return Byte.class;
			case "char": return Character.class;
			default:
				try
				{
					return Class.forName(type, false, Thread.currentThread().getContextClassLoader());
				}
				catch (ClassNotFoundException | LinkageError e)
				{
					return Object.class;
				}
		}
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof IApplicationProcessDataType && name.equals(((IApplicationProcessDataType) o).getName());
	}

	@Override
	public int hashCode()
	{
		return name.hashCode();
	}

	@Override
	public String toString()
	{
		return name;
	}

	public String getShortVariableName()
	{
		return name.substring(name.lastIndexOf('.') + 1);
	}
}
