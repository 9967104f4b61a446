/* Stand-in for the absent framework: an entity whose type is defined at run time. */
package com.lorvemex.core.entities.dynamic;

import com.lorvemex.core.entities.IEntity;

public interface IDynamicEntity extends IEntity
{
}
