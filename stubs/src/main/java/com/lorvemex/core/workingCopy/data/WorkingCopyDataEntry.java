/* Stand-in for the absent framework: a working-copy row. Its hash is a digest of its constituents'
 * serialised state, so a change made after calculateEntityHash() turns UNCHANGED into MODIFIED. */
package com.lorvemex.core.workingCopy.data;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.PropertyValidationException;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import javax.xml.namespace.QName;

public class WorkingCopyDataEntry implements IWorkingCopyDataEntry
{
	private static final long serialVersionUID = 1L;

	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", "workingCopyDataEntry", "core");
	public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType("lorvemex.core.WorkingCopyDataEntry",
			IWorkingCopyDataEntry.class.getName());

	private String id = UUID.randomUUID().toString();
	private String sessionId;
	private String workingCopyTableName;
	private Status status = Status.EMPTY;
	private Map<String, IEntityKey> originalKeys = new TreeMap<String, IEntityKey>();
	private final Map<String, IKeyedEntity<?>> constituents = new LinkedHashMap<String, IKeyedEntity<?>>();
	private final Map<String, Object> virtualConstituents = new HashMap<String, Object>();
	private byte[] entityHash;

	@Override
	public Status getStatus()
	{
		if (status == Status.UNCHANGED && entityHash != null && !Arrays.equals(entityHash, hash()))
		{
			return Status.MODIFIED;
		}
		return status;
	}

	@Override
	public void setStatus(Status status) throws PropertyValidationException
	{
		if (status == null)
		{
			throw new PropertyValidationException("status", null, "Required", "REQUIRED");
		}
		this.status = status;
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

	/** The keys the constituents were stored under, by keyed entity local name. */
	public Map<String, IEntityKey> getOriginalKeys()
	{
		return originalKeys;
	}

	@Override
	public Map<String, IKeyedEntity<?>> getConstituents()
	{
		return constituents;
	}

	@Override
	public Map<String, Object> getVirtualConstituents()
	{
		return virtualConstituents;
	}

	@Override
	public void calculateEntityHash()
	{
		entityHash = hash();
	}

	private byte[] hash()
	{
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ObjectOutputStream out = new ObjectOutputStream(bytes))
			{
				out.writeObject(new TreeMap<String, IKeyedEntity<?>>(constituents));
			}
			return MessageDigest.getInstance("SHA-256").digest(bytes.toByteArray());
		}
		catch (IOException | java.security.NoSuchAlgorithmException e)
		{
			throw new IllegalStateException("Cannot hash working-copy row " + id, e);
		}
	}

	@Override
	public IWorkingCopyDataEntryKey getKey()
	{
		return new WorkingCopyDataEntryKey(sessionId, workingCopyTableName, originalKeys, id);
	}

	@Override
	public void setKeyProperties(IWorkingCopyDataEntryKey key)
	{
		this.sessionId = key.getSessionId();
		this.workingCopyTableName = key.getWorkingCopyTableName();
		this.originalKeys = new TreeMap<String, IEntityKey>(key.getOriginalKeys());
		if (key instanceof WorkingCopyDataEntryKey && ((WorkingCopyDataEntryKey) key).getEntryId() != null)
		{
			this.id = ((WorkingCopyDataEntryKey) key).getEntryId();
		}
	}

	@Override
	public String getId()
	{
		return id;
	}

	@Override
	public void setId(String id)
	{
		this.id = id;
	}

	@Override
	public QName getEntityQName()
	{
		return ENTITY_QNAME;
	}

	@Override
	public IApplicationProcessDataType getEntityDataType()
	{
		return ENTITY_DATA_TYPE;
	}

	@Override
	public String toString()
	{
		return getKey() + " " + getStatus() + " " + constituents;
	}
}
