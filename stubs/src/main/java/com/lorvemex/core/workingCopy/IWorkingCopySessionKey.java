/* Stand-in for the absent framework: the key of a working-copy session: whose session and over which table. */
package com.lorvemex.core.workingCopy;

public interface IWorkingCopySessionKey extends java.io.Serializable
{
	String getSessionId();

	String getWorkingCopyTableName();
}
