/* Stand-in for the absent framework: the key of a keyed entity. */
package com.lorvemex.core.entities;

public interface IEntityKey extends java.io.Serializable
{
}
