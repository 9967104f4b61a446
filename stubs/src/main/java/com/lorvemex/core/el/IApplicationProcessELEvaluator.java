/* Stand-in for the absent framework: evaluates EL expressions. */
package com.lorvemex.core.el;

public interface IApplicationProcessELEvaluator
{
	/** The expression's value, coerced to the named class. */
	Object evaluate(String expression, String className);
}
