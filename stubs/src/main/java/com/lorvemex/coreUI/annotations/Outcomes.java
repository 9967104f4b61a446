/* Stand-in for the absent framework: the outcome names an action may return. */
package com.lorvemex.coreUI.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Outcomes
{
	String[] value();
}
