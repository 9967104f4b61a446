/* Stand-in for the absent framework: how a property of an entity is shown. */
package com.lorvemex.coreUI.entities.mapping;

public interface IUIPropertyMapping extends java.io.Serializable
{
}
