/* Stand-in for the absent framework: declares one output of an action. */
package com.lorvemex.coreUI.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Output
{
	String name();

	Class<?> type() default Object.class;

}
