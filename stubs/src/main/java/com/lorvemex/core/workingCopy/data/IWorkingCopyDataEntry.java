/* Stand-in for the absent framework: one row of a working copy: the entities that make it up (its
 * constituents, by base entity local name), its status, and the keys its entities were stored under. */
package com.lorvemex.core.workingCopy.data;

import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.PropertyValidationException;
import java.util.Map;

public interface IWorkingCopyDataEntry extends IKeyedEntity<IWorkingCopyDataEntryKey>
{
	/** UNCHANGED: as stored; EMPTY: a row being filled in, not yet a NEW one. An UNCHANGED row whose
	 * entities change after calculateEntityHash() reads as MODIFIED. */
	enum Status
	{
		EMPTY, NEW, UNCHANGED, MODIFIED, DELETED
	}

	Status getStatus();

	void setStatus(Status status) throws PropertyValidationException;

	String getSessionId();

	void setSessionId(String sessionId);

	String getWorkingCopyTableName();

	void setWorkingCopyTableName(String workingCopyTableName);

	Map<String, IKeyedEntity<?>> getConstituents();

	/** Values of virtual columns, by the local name of the column's mapped entity. */
	Map<String, Object> getVirtualConstituents();

	/** Records the entities' present state; a later change shows in getStatus(). */
	void calculateEntityHash();
}
