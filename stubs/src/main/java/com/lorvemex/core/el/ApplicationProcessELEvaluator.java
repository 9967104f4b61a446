/* Stand-in for the absent framework: evaluates EL expressions (javax.el) over the settings and the given input data. */
package com.lorvemex.core.el;

import java.util.Map;

import javax.el.ExpressionFactory;
import javax.el.StandardELContext;

import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;

public class ApplicationProcessELEvaluator implements IApplicationProcessELEvaluator
{
	private final ExpressionFactory factory;
	private final StandardELContext context;

	public ApplicationProcessELEvaluator(ExpressionFactory factory)
	{
		this.factory = factory;
		this.context = new StandardELContext(factory);
	}

	public StandardELContext getContext()
	{
		return context;
	}

	/** Makes each data item a variable, by its short name (after the last '.'). */
	public void addInputData(IApplicationProcessData data) throws Exception
	{
		for (IApplicationProcessDataType type : data)
		{
			String name = type.getName().substring(type.getName().lastIndexOf('.') + 1);
			Object value = data.getData(type);
			context.getVariableMapper().setVariable(name, factory.createValueExpression(value, value == null ? Object.class : value.getClass()));
		}
	}

	public void setVariable(String name, Object value)
	{
		context.getVariableMapper().setVariable(name, factory.createValueExpression(value, value == null ? Object.class : value.getClass()));
	}

	@Override
	public Object evaluate(String expression, String className)
	{
		Class<?> type;
		try
		{
			type = Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			type = Object.class;
		}
		return factory.createValueExpression(context, expression, type).getValue(context);
	}

	public Object evaluate(String expression, Map<String, Object> variables)
	{
		variables.forEach(this::setVariable);
		return evaluate(expression, Object.class.getName());
	}
}
