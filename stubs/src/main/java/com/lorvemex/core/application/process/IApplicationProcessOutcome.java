/* Stand-in for the absent framework: the named result of an action. */
package com.lorvemex.core.application.process;

import java.io.Serializable;

public interface IApplicationProcessOutcome extends Serializable
{
	String getName();
}
