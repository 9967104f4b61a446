/* Stand-in for the absent framework: a business transaction. */
package com.lorvemex.core.transaction;

public interface ITransaction extends java.io.Serializable
{
}
