/* Stand-in for the absent framework: the lengths a string property may have. */
package com.lorvemex.core.validators;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD})
public @interface ValidateString
{
	int minLength() default 0;

	int maxLength() default Integer.MAX_VALUE;
}
