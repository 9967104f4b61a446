/* Stand-in for the absent framework: a version number such as 1.0. */
package com.lorvemex.core;

public interface IVersion extends java.io.Serializable
{
	String getVersion();
}
