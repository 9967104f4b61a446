/* Stand-in for the absent framework: a UI process persisted to be resumed, keyed by its process id. */
package com.lorvemex.coreUI.processes;

import javax.xml.namespace.QName;

import com.lorvemex.core.entities.BaseEntityKey;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IKeyedEntity;

public class PersistedProcess implements IKeyedEntity<IEntityKey>
{
	private static final long serialVersionUID = 1L;

	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/coreUI", "persistedProcess");

	private String processId;
	private String processDefinitionId;
	private String userId;

	public QName getEntityQName()
	{
		return ENTITY_QNAME;
	}

	public IEntityKey getKey()
	{
		return new Key(processId);
	}

	public void setKeyProperties(IEntityKey key)
	{
		processId = ((Key) key).getProcessId();
	}

	public String getId()
	{
		return processId;
	}

	public void setId(String id)
	{
		processId = id;
	}

	public String getProcessId()
	{
		return processId;
	}

	public void setProcessId(String processId)
	{
		this.processId = processId;
	}

	public String getProcessDefinitionId()
	{
		return processDefinitionId;
	}

	public void setProcessDefinitionId(String processDefinitionId)
	{
		this.processDefinitionId = processDefinitionId;
	}

	public String getUserId()
	{
		return userId;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}

	/** The key of a persisted process, its process id. */
	public static class Key extends BaseEntityKey
	{
		private static final long serialVersionUID = 1L;

		private String processId;

		public Key()
		{
		}

		public Key(String processId)
		{
			this.processId = processId;
		}

		public String getProcessId()
		{
			return processId;
		}

		public void setProcessId(String processId)
		{
			this.processId = processId;
		}

		public QName getKeyedEntityQName()
		{
			return ENTITY_QNAME;
		}

		public String[][] getComponents()
		{
			return new String[][] {{"processId", processId}};
		}
	}
}
