/* Stand-in for the absent framework: where data-access sessions come from. */
package com.lorvemex.core.factories;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDataAccessSession;

public interface ISessionFactory
{
	String getName();

	IDataAccessSession createSession() throws DatabaseException;
}
