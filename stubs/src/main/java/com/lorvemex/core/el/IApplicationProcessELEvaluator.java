/* Stand-in for the absent framework: evaluates EL expressions over process data. */
package com.lorvemex.core.el;

import javax.el.ELContext;
import javax.el.FunctionMapper;

import com.lorvemex.core.application.process.IApplicationProcessData;

public interface IApplicationProcessELEvaluator
{
	ELContext getContext();

	/** Makes every item of the data a variable, by its full name and by its short name. */
	void addInputData(IApplicationProcessData data);

	/** Makes one value a variable under the name. */
	void addInputData(String name, Object value);

	void addFunctionMapper(FunctionMapper mapper);

	/** Evaluates text that may hold #{...} or ${...} expressions, as the named class. */
	Object evaluate(String expression, String className);

	/** Evaluates a bare expression (no delimiters), as the named class. */
	Object evaluateGet(String expression, String className);

	/** Assigns the value to the place that the expression (bare or delimited) names. */
	void evaluateSet(Object value, String expression);
}
