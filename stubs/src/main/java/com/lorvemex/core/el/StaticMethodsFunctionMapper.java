/* Stand-in for the absent framework: an EL function mapper that exposes the public static methods of
 * its subclass, each by its own name, under any prefix. */
package com.lorvemex.core.el;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.el.FunctionMapper;

public class StaticMethodsFunctionMapper extends FunctionMapper
{
	@Override
	public Method resolveFunction(String prefix, String localName)
	{
		for (Method method : getClass().getMethods())
		{
			if (Modifier.isStatic(method.getModifiers()) && method.getName().equals(localName))
			{
				return method;
			}
		}
		return null;
	}
}
