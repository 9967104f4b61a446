/* Stand-in for the absent framework: the outputs of an action. */
package com.lorvemex.coreUI.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Outputs
{
	Output[] value();
}
