/* Stand-in for the absent framework: checks an object against the validation annotations of its properties. */
package com.lorvemex.core.validators;

import com.lorvemex.core.entities.IBrokenRule;
import java.util.List;

public interface IBrokenRulesValidator
{
	/** The rules the object breaks; empty when it is valid. */
	List<IBrokenRule> validate(Object object);
}
