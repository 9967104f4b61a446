/* Stand-in for the absent framework: a working-copy session over one table. */
package com.lorvemex.core.workingCopy;

import java.util.Objects;

public class WorkingCopySessionKey implements IWorkingCopySessionKey
{
	private static final long serialVersionUID = 1L;

	private final String sessionId;
	private final String workingCopyTableName;

	public WorkingCopySessionKey(String sessionId, String workingCopyTableName)
	{
		this.sessionId = sessionId;
		this.workingCopyTableName = workingCopyTableName;
	}

	@Override
	public String getSessionId()
	{
		return sessionId;
	}

	@Override
	public String getWorkingCopyTableName()
	{
		return workingCopyTableName;
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof IWorkingCopySessionKey && Objects.equals(sessionId, ((IWorkingCopySessionKey) o).getSessionId())
				&& Objects.equals(workingCopyTableName, ((IWorkingCopySessionKey) o).getWorkingCopyTableName());
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(sessionId, workingCopyTableName);
	}

	@Override
	public String toString()
	{
		return sessionId + "|" + workingCopyTableName;
	}
}
