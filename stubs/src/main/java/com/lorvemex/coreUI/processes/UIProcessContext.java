/* Stand-in for the absent framework: the per-thread context of the running processes. */
package com.lorvemex.coreUI.processes;

import javax.el.ExpressionFactory;

import com.lorvemex.core.signOn.IPrivilegeManager;

public class UIProcessContext
{
	private static final ThreadLocal<UIProcessContext> CONTEXT = new ThreadLocal<>();
	private static ExpressionFactory expressionFactory;

	private final IUIProcessRunner processRunner;
	private final IPrivilegeManager privilegeManager;

	private UIProcessContext(IUIProcessRunner processRunner, IPrivilegeManager privilegeManager)
	{
		this.processRunner = processRunner;
		this.privilegeManager = privilegeManager;
	}

	public static UIProcessContext makeContext(IUIProcessRunner processRunner, IPrivilegeManager privilegeManager)
	{
		UIProcessContext context = new UIProcessContext(processRunner, privilegeManager);
		CONTEXT.set(context);
		return context;
	}

	/** The current thread's context; an empty one when none was made. */
	public static UIProcessContext getContext()
	{
		UIProcessContext context = CONTEXT.get();
		return context != null ? context : new UIProcessContext(null, null);
	}

	public static void clearContext()
	{
		CONTEXT.remove();
	}

	public IUIProcessRunner getProcessRunner()
	{
		return processRunner;
	}

	public IPrivilegeManager getPrivilegeManager()
	{
		return privilegeManager;
	}

	public ExpressionFactory getELExpressionFactory()
	{
		synchronized (UIProcessContext.class)
		{
			if (expressionFactory == null)
			{
				expressionFactory = ExpressionFactory.newInstance();
			}
			return expressionFactory;
		}
	}

	private com.lorvemex.core.factories.ISessionFactory dataAccessSessionFactory;

	/** The factory of this thread's data-access sessions, or null for the view's or the default one. */
	public com.lorvemex.core.factories.ISessionFactory getDataAccessSessionFactory()
	{
		return dataAccessSessionFactory;
	}

	public void setDataAccessSessionFactory(com.lorvemex.core.factories.ISessionFactory factory)
	{
		dataAccessSessionFactory = factory;
	}
}
