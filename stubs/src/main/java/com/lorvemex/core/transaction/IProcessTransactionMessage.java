/* Stand-in for the absent framework: a message entity that carries a transaction to a service. */
package com.lorvemex.core.transaction;

import com.lorvemex.core.entities.IXMLSerializable;

public interface IProcessTransactionMessage extends IXMLSerializable
{
	ITransaction getTransaction();

	void setTransaction(ITransaction transaction);
}
