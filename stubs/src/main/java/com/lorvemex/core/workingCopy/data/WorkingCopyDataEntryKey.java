/* Stand-in for the absent framework: the key of a working-copy row. Two keys are equal when session,
 * table and original keys are, or, for rows with no original keys (new rows), when their entry ids are. */
package com.lorvemex.core.workingCopy.data;

import com.lorvemex.core.entities.IEntityKey;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import javax.xml.namespace.QName;

public class WorkingCopyDataEntryKey implements IWorkingCopyDataEntryKey
{
	private static final long serialVersionUID = 1L;

	private String sessionId;
	private String workingCopyTableName;
	private Map<String, IEntityKey> originalKeys = new TreeMap<String, IEntityKey>();
	private String entryId;
	private String id;

	public WorkingCopyDataEntryKey()
	{
	}

	public WorkingCopyDataEntryKey(String sessionId, String workingCopyTableName, Map<String, IEntityKey> originalKeys, String entryId)
	{
		this.sessionId = sessionId;
		this.workingCopyTableName = workingCopyTableName;
		setOriginalKeys(originalKeys);
		this.entryId = entryId;
	}

	@Override
	public String getSessionId()
	{
		return sessionId;
	}

	@Override
	public void setSessionId(String sessionId)
	{
		this.sessionId = sessionId;
	}

	@Override
	public String getWorkingCopyTableName()
	{
		return workingCopyTableName;
	}

	@Override
	public void setWorkingCopyTableName(String workingCopyTableName)
	{
		this.workingCopyTableName = workingCopyTableName;
	}

	@Override
	public Map<String, IEntityKey> getOriginalKeys()
	{
		return originalKeys;
	}

	@Override
	public void setOriginalKeys(Map<String, IEntityKey> originalKeys)
	{
		this.originalKeys = originalKeys == null ? new TreeMap<String, IEntityKey>() : new TreeMap<String, IEntityKey>(originalKeys);
	}

	public String getEntryId()
	{
		return entryId;
	}

	/** What tells the row apart within its session and table: its original keys, else its entry id. */
	public String getRowId()
	{
		return originalKeys.isEmpty() ? "#" + entryId : originalKeys.toString();
	}

	@Override
	public QName getKeyedEntityQName()
	{
		return WorkingCopyDataEntry.ENTITY_QNAME;
	}

	@Override
	public boolean isEmpty()
	{
		return originalKeys.isEmpty() && entryId == null;
	}

	@Override
	public String getId()
	{
		return id != null ? id : toString();
	}

	@Override
	public void setId(String id)
	{
		this.id = id;
	}

	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof WorkingCopyDataEntryKey))
		{
			return false;
		}
		WorkingCopyDataEntryKey other = (WorkingCopyDataEntryKey) o;
		return Objects.equals(sessionId, other.sessionId) && Objects.equals(workingCopyTableName, other.workingCopyTableName)
				&& getRowId().equals(other.getRowId());
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(sessionId, workingCopyTableName, getRowId());
	}

	@Override
	public String toString()
	{
		return sessionId + "|" + workingCopyTableName + "|" + getRowId();
	}
}
