/* Stand-in for the absent framework: the type of a business-process activity (handed through by the actions). */
package com.lorvemex.core.business.process;

import java.io.Serializable;

public interface IActivityType<T> extends Serializable
{
}
