/* Stand-in for the absent framework: handles business transactions. */
package com.lorvemex.core.transaction;

public interface ITransactionHandler<T extends ITransaction, L, R>
{
	/** The transaction being handled. */
	T getTransaction();
}
