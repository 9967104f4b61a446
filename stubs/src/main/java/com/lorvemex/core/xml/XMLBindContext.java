/* Stand-in for the absent framework: the JAXB context that XML binding uses on this thread, kept on a stack. */
package com.lorvemex.core.xml;

import java.util.ArrayDeque;
import java.util.Deque;

import javax.xml.bind.JAXBContext;

public class XMLBindContext
{
	private static final ThreadLocal<Deque<XMLBindContext>> STACK = ThreadLocal.withInitial(ArrayDeque::new);

	private final JAXBContext context;

	public XMLBindContext(JAXBContext context)
	{
		this.context = context;
	}

	public JAXBContext getContext()
	{
		return context;
	}

	public static void pushBindContext(XMLBindContext bindContext)
	{
		STACK.get().push(bindContext);
	}

	public static XMLBindContext popBindContext()
	{
		return STACK.get().poll();
	}

	/** The context on top of this thread's stack, or null. */
	public static XMLBindContext getBindContext()
	{
		return STACK.get().peek();
	}
}
