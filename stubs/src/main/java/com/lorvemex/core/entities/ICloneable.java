/* Stand-in for the absent framework: an entity that can be copied. */
package com.lorvemex.core.entities;

public interface ICloneable extends Cloneable
{
	Object clone() throws CloneNotSupportedException;
}
