/* Stand-in for the absent framework: a session on the application's database. */
package com.lorvemex.core.database;

public interface IDataAccessSession
{
}
