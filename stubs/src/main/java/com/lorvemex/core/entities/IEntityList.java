/* Stand-in for the absent framework: a list of entities or of their parts. */
package com.lorvemex.core.entities;

import java.util.List;

public interface IEntityList<T> extends List<T>
{
}
