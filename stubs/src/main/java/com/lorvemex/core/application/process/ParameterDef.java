/* Stand-in for the absent framework: a named parameter of a definition. */
package com.lorvemex.core.application.process;

public class ParameterDef implements IParameterDef
{
	private static final long serialVersionUID = 1L;
	private final String name;
	private final String value;

	public ParameterDef(String name, String value)
	{
		this.name = name;
		this.value = value;
	}

	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public String getValue()
	{
		return value;
	}

	private String javaInterfaceName;

	public ParameterDef(String name, String value, String javaInterfaceName)
	{
		this(name, value);
		this.javaInterfaceName = javaInterfaceName;
	}

	@Override
	public String getJavaInterfaceName()
	{
		return javaInterfaceName;
	}
}
