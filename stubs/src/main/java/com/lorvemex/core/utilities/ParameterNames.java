/* Stand-in for the absent framework: names the parameters of a function exposed to EL. */
package com.lorvemex.core.utilities;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface ParameterNames
{
	String[] value();
}
