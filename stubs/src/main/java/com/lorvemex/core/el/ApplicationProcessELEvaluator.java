/* Stand-in for the absent framework: an EL evaluator (javax.el) over process data. A variable is found by
 * its full data name (or its dotted path, as in #{lorvemex.coreUI.Message}), or by the short name of a data
 * item: the last part of its name with a lower-case first letter (lorvemex.coreUI.ExceptionMessage is
 * exceptionMessage). Functions come from the mappers added to it and from the function mappers that the
 * class path registers in META-INF/services/com.lorvemex.core.el.StaticMethodsFunctionMapper. */
package com.lorvemex.core.el;

import java.beans.FeatureDescriptor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

import javax.el.ArrayELResolver;
import javax.el.BeanELResolver;
import javax.el.CompositeELResolver;
import javax.el.ELContext;
import javax.el.ELException;
import javax.el.ELResolver;
import javax.el.ExpressionFactory;
import javax.el.FunctionMapper;
import javax.el.ListELResolver;
import javax.el.MapELResolver;
import javax.el.ResourceBundleELResolver;
import javax.el.ValueExpression;
import javax.el.VariableMapper;

import com.lorvemex.core.application.process.ApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;

public class ApplicationProcessELEvaluator implements IApplicationProcessELEvaluator
{
	private final ExpressionFactory factory;
	private final IApplicationProcessData variables = new ApplicationProcessData();
	private final List<IApplicationProcessData> inputs = new ArrayList<>();
	private final IApplicationProcessData output;
	private final List<FunctionMapper> functionMappers = new ArrayList<>();
	private final ELContext context;

	public ApplicationProcessELEvaluator()
	{
		this(com.lorvemex.core.application.process.ELContext.getContext().getELExpressionFactory());
	}

	public ApplicationProcessELEvaluator(ExpressionFactory factory)
	{
		this(factory, null, null, null);
	}

	/** The output data, where given, takes assignments to plain variables; the types are those it declares. */
	public ApplicationProcessELEvaluator(ExpressionFactory factory, IApplicationProcessData inputData,
		IApplicationProcessData outputData, IApplicationProcessDataType[] outputTypes)
	{
		this.factory = factory != null ? factory : com.lorvemex.core.application.process.ELContext.getContext().getELExpressionFactory();
		this.output = outputData;
		addInputData(inputData);
		for (StaticMethodsFunctionMapper mapper : ServiceLoader.load(StaticMethodsFunctionMapper.class))
		{
			functionMappers.add(mapper);
		}
		this.context = new EvaluatorContext();
	}

	public ELContext getContext()
	{
		return context;
	}

	public void addInputData(IApplicationProcessData data)
	{
		if (data != null)
		{
			inputs.add(0, data);
		}
	}

	public void addInputData(String name, Object value)
	{
		variables.setData(name, value);
	}

	public void addFunctionMapper(FunctionMapper mapper)
	{
		functionMappers.add(0, mapper);
	}

	public Object evaluate(String expression, String className)
	{
		ValueExpression ve = factory.createValueExpression(context, expression, toClass(className));
		return ve.getValue(context);
	}

	public Object evaluateGet(String expression, String className)
	{
		return evaluate("#{" + expression + "}", className);
	}

	public void evaluateSet(Object value, String expression)
	{
		String text = ELUtils.isExpression(expression) ? expression : "#{" + expression + "}";
		factory.createValueExpression(context, text, Object.class).setValue(context, value);
	}

	private static Class<?> toClass(String className)
	{
		if (className == null)
		{
			return Object.class;
		}
		try
		{
			return Class.forName(className, true, Thread.currentThread().getContextClassLoader());
		}
		catch (ClassNotFoundException e)
		{
			throw new ELException("Unknown class " + className, e);
		}
	}

	/** The data that holds a variable: the own variables, then the output, then the inputs (latest first). */
	private List<IApplicationProcessData> sources()
	{
		List<IApplicationProcessData> sources = new ArrayList<>();
		sources.add(variables);
		if (output != null)
		{
			sources.add(output);
		}
		sources.addAll(inputs);
		return sources;
	}

	/** The full data name that the name stands for, in the data; null when none. */
	private static String findName(IApplicationProcessData data, String name)
	{
		if (data.containsData(name))
		{
			return name;
		}
		for (IApplicationProcessDataType type : data)
		{
			String full = type.getName();
			String last = full.substring(full.lastIndexOf('.') + 1);
			if (!last.isEmpty() && (last.equals(name)
				|| (Character.toLowerCase(last.charAt(0)) + last.substring(1)).equals(name)))
			{
				return full;
			}
		}
		return null;
	}

	/** The leading part of dotted data names, as in lorvemex.coreUI of lorvemex.coreUI.Message. */
	private static final class DataPath
	{
		private final String path;

		DataPath(String path)
		{
			this.path = path;
		}
	}

	private final class ProcessDataResolver extends ELResolver
	{
		@Override
		public Object getValue(ELContext ctx, Object base, Object property)
		{
			if ((base != null && !(base instanceof DataPath)) || property == null)
			{
				return null;
			}
			String name = base == null ? property.toString() : ((DataPath) base).path + "." + property;
			for (IApplicationProcessData data : sources())
			{
				String full = base == null ? findName(data, name) : data.containsData(name) ? name : null;
				if (full != null)
				{
					ctx.setPropertyResolved(true);
					return data.get(full);
				}
			}
			for (IApplicationProcessData data : sources())
			{
				for (IApplicationProcessDataType type : data)
				{
					if (type.getName().startsWith(name + "."))
					{
						ctx.setPropertyResolved(true);
						return new DataPath(name);
					}
				}
			}
			return null;
		}

		@Override
		public Class<?> getType(ELContext ctx, Object base, Object property)
		{
			if (base == null || base instanceof DataPath)
			{
				Object value = getValue(ctx, base, property);
				return value != null ? value.getClass() : Object.class;
			}
			return null;
		}

		@Override
		public void setValue(ELContext ctx, Object base, Object property, Object value)
		{
			if ((base != null && !(base instanceof DataPath)) || property == null)
			{
				return;
			}
			String name = base == null ? property.toString() : ((DataPath) base).path + "." + property;
			IApplicationProcessData target = output != null ? output : inputs.isEmpty() ? variables : inputs.get(0);
			for (IApplicationProcessData data : sources())
			{
				String full = findName(data, name);
				if (full != null)
				{
					name = full;
					break;
				}
			}
			target.setData(name, value);
			ctx.setPropertyResolved(true);
		}

		@Override
		public boolean isReadOnly(ELContext ctx, Object base, Object property)
		{
			if (base == null || base instanceof DataPath)
			{
				ctx.setPropertyResolved(true);
			}
			return false;
		}

		@Override
		public Iterator<FeatureDescriptor> getFeatureDescriptors(ELContext ctx, Object base)
		{
			return Collections.emptyIterator();
		}

		@Override
		public Class<?> getCommonPropertyType(ELContext ctx, Object base)
		{
			return base == null ? String.class : null;
		}
	}

	private final class EvaluatorContext extends ELContext
	{
		private final CompositeELResolver resolver = new CompositeELResolver();
		private final Map<String, ValueExpression> mapped = new HashMap<>();

		EvaluatorContext()
		{
			resolver.add(new ProcessDataResolver());
			resolver.add(new MapELResolver());
			resolver.add(new ListELResolver());
			resolver.add(new ArrayELResolver());
			resolver.add(new ResourceBundleELResolver());
			resolver.add(new BeanELResolver());
		}

		@Override
		public ELResolver getELResolver()
		{
			return resolver;
		}

		@Override
		public FunctionMapper getFunctionMapper()
		{
			return new FunctionMapper()
			{
				@Override
				public Method resolveFunction(String prefix, String localName)
				{
					for (FunctionMapper mapper : functionMappers)
					{
						Method method = mapper.resolveFunction(prefix, localName);
						if (method != null)
						{
							return method;
						}
					}
					return null;
				}
			};
		}

		@Override
		public VariableMapper getVariableMapper()
		{
			return new VariableMapper()
			{
				@Override
				public ValueExpression resolveVariable(String variable)
				{
					return mapped.get(variable);
				}

				@Override
				public ValueExpression setVariable(String variable, ValueExpression expression)
				{
					return mapped.put(variable, expression);
				}
			};
		}
	}
}
