/* Stand-in for the absent framework: the engine's EL setup (not javax.el.ELContext); it hands out the
 * expression factory of the EL implementation on the class path. */
package com.lorvemex.core.application.process;

import javax.el.ExpressionFactory;

public final class ELContext
{
	private static final ELContext CONTEXT = new ELContext();
	private ExpressionFactory expressionFactory;

	private ELContext()
	{
	}

	public static ELContext getContext()
	{
		return CONTEXT;
	}

	public synchronized ExpressionFactory getELExpressionFactory()
	{
		if (expressionFactory == null)
		{
			expressionFactory = ExpressionFactory.newInstance();
		}
		return expressionFactory;
	}
}
