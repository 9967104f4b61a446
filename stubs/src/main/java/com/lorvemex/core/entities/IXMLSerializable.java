/* Stand-in for the absent framework: an object that can be written as XML. */
package com.lorvemex.core.entities;

public interface IXMLSerializable extends java.io.Serializable
{
}
