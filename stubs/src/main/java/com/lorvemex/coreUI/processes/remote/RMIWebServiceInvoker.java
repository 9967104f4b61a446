/* Stand-in for the absent framework: calls a method, by operation name, on a service object bound in an RMI registry; the arguments are matched to the method's parameters. */
package com.lorvemex.coreUI.processes.remote;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.registry.LocateRegistry;
import java.util.List;
import java.util.Map;

import com.lorvemex.core.application.process.IParameterDef;
import com.lorvemex.core.webService.epr.IRMIEndpoint;

public class RMIWebServiceInvoker
{
	/** Transforms, headers and connection parameters do not apply to RMI and are not used. */
	public Object[] doInvoke(IRMIEndpoint epr, String operationName, Object[] args, boolean wrapped, List<Object> headers, Long timeoutMillis,
		String requestTransform, Map<String, String> requestParams, String responseTransform, Map<String, String> responseParams,
		String faultTransform, Map<String, String> faultParams, List<IParameterDef> operationConnectionParameters) throws Exception
	{
		Remote service = LocateRegistry.getRegistry(epr.getHost(), epr.getPort()).lookup(epr.getServiceName());
		Object[] arguments = args == null ? new Object[0] : args;
		for (Method method : service.getClass().getMethods())
		{
			if (method.getName().equals(operationName) && method.getParameterCount() == arguments.length && accepts(method.getParameterTypes(), arguments))
			{
				try
				{
					Object result = method.invoke(service, arguments);
					return method.getReturnType() == void.class ? new Object[0] : new Object[] { result };
				}
				catch (InvocationTargetException e)
				{
					throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
				}
			}
		}
		throw new NoSuchMethodException(operationName + " with " + arguments.length + " arguments on " + epr.getServiceName());
	}

	private static boolean accepts(Class<?>[] types, Object[] args)
	{
		for (int i = 0; i < types.length; i++)
		{
			Class<?> t = types[i].isPrimitive() ? java.lang.invoke.MethodType.methodType(types[i]).wrap().returnType() : types[i];
			if (args[i] != null ? !t.isInstance(args[i]) : types[i].isPrimitive())
			{
				return false;
			}
		}
		return true;
	}
}
