/* Stand-in for the absent framework: the definition of a window (page) that a view shows. */
package com.lorvemex.coreUI.pageDefinition;

import com.lorvemex.core.entities.IEntity;

public interface IWindowDefinition extends IEntity
{
}
